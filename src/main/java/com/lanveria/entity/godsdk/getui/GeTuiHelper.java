/*
 * Keeps the push client ID in three places: a static field guarded by a lock, private
 * SharedPreferences, and a Lua-visible Dict or Lua event. The receiver sets, notifies and saves a
 * new ID. loadLastClientId restores the saved one into memory. Blank IDs are ignored at every
 * entry point.
 */
package com.lanveria.entity.godsdk.getui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 个推辅助类 保存客户端ID并通知Lua
 */

public class GeTuiHelper {
	
	private static final String DICT_NAME = "getui";
	private static final String DICT_GETUI_ID = "getui_id";
	private static final String KEY_CLIENT_ID = "last_client_id";

	/**
	 * Lower-cased simple class name, giving "getuihelper". The same string object is also the
	 * monitor that guards currentClientID.
	 */
	private static final String PREFERENCE_NAME = GeTuiHelper.class.getSimpleName().toLowerCase();
	
	private static String currentClientID = null;
	
	public static String getCurrentClientId(){
		synchronized(PREFERENCE_NAME){
			return currentClientID;
		}
	}
	
	/**
	 * Writes the current ID into Dict table getui, key getui_id. It passes null if no ID has been
	 * set yet.
	 */
	public static void getCurrentGetuiClientIdForLua(){
		Dict.setString(DICT_NAME, DICT_GETUI_ID, getCurrentClientId());
	}
	
	/**
	 * Posts a JSON object with the key clientid to the Lua thread as the getGetuiClientIdForLua
	 * event. A null or empty ID sends nothing, and a failure while posting is ignored.
	 */
	public static void getGetuiClientIdForLua(final String clientid){
		if (!TextUtils.isEmpty(clientid)) {
			try {
				Game.mActivity.runOnLuaThread(new Runnable() {
					public void run() {
						Map map = new HashMap();
						map.put("clientid", clientid);
						String jsonStr = new JsonUtil(map).toString();
						HandlerManager.getHandlerManager().luaCallEvent(
								"getGetuiClientIdForLua", jsonStr);
					}
				});
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * A missing or empty saved value leaves the current ID unchanged.
	 */
	public static void loadLastClientId(final Context context){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String clientId = preferences.getString(KEY_CLIENT_ID, "");
		if(!TextUtils.isEmpty(clientId)){
			GeTuiHelper.setCurrentClientId(clientId);
		}
	}
	

	/**
	 * commit() writes synchronously. Blank IDs are skipped, so a saved ID is never overwritten
	 * with an empty one.
	 */
	public static void saveLastClientId(final Context context, final String clientid){
		if (!TextUtils.isEmpty(clientid)) {
			try {
				SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(KEY_CLIENT_ID, clientid);
				editor.commit();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Null or empty values are ignored, so once the ID is set it can be replaced but never
	 * cleared.
	 */
	public static void setCurrentClientId(String clientid){
		synchronized(PREFERENCE_NAME){
			if(!TextUtils.isEmpty(clientid)){
				currentClientID = clientid;
			}
		}
	}
}
