/*
 * Forwards analytics calls to MobclickAgent. error and event each take a JSON string, read one
 * field from it and catch any exception, so bad input is only logged. eventId, eventBegin and
 * eventEnd pass their ID straight through.
 */
package com.lanveria.entity.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.app.debug.Log;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/** 重写部分umeng接口增加异常处理 */
public class Umeng {
	public static final String TAG_LOG = "Umeng";
	
	public static void init(Activity activity) {
		MobclickAgent.setDebugMode(false);
		// Passes 1000 * 60 = 60,000 ms as the session continuation interval.
		MobclickAgent.setSessionContinueMillis(1000 * 60);
		MobclickAgent.openActivityDurationTrack(false);
	}
	
	public static void error(Activity activity , String args) {
		try {
			JSONObject jsonObject = new JSONObject(args);
			String strErr = jsonObject.optString("errContext" , "");
			int strlength = strErr.length();
			/** 超过8K时只保留末尾8K数据 */
			if (strlength > (8 * 1024)) {
				// Keeps only the last 8192 chars, so a 10000-char errContext becomes
				// substring(1808, 10000); the length is counted in chars, not bytes.
				strErr = strErr.substring(strlength - (8 * 1024) , strlength);
			}
			MobclickAgent.reportError(activity, strErr);
		} catch (Exception e) {
			Log.i(TAG_LOG , e.toString());
		}
	}
	
	
	public static void event(Activity activity , String args){
		try {
			JSONObject jsonObject = new JSONObject(args);
			String strEvent = jsonObject.optString("eventId","");
			// A missing eventId yields "" through optString, so no event is sent.
			if (!TextUtils.isEmpty(strEvent)) {
				MobclickAgent.onEvent(activity, strEvent);
			}
		} catch (Exception e) {
			Log.i(TAG_LOG , e.toString());
		}
	}
	
	public static void eventId(Activity activity , String eventId) {
		if (!TextUtils.isEmpty(eventId)) {
			MobclickAgent.onEvent(activity, eventId);
		}
	}
	
	/*
	 * 以下两个接口不进行异常处理
	 */

	public static void eventBegin(Activity activity,String eventId) {
		MobclickAgent.onEventBegin(activity, eventId);
	}
	
	public static void eventEnd(Activity activity,String eventId) {
		MobclickAgent.onEventEnd(activity, eventId);
	}
}
