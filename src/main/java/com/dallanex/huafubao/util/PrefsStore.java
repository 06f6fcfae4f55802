package com.dallanex.huafubao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 描述: 持久存储
 * 
 * 
 */
public final class PrefsStore {

	static SharedPreferences prefs;

	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("huafubao",
					Context.MODE_PRIVATE);
		}
	}
	
	public static void saveValue(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			LogUtil.trace("保存数据：key = " + key + ", value = " + value);
			if ("mobileid".equals(key)) {
				if (TextUtils.isEmpty(value) || value.length() <= 10) {
					return;
				}
				value = value.substring(value.length() - 11, value.length());
				if (!AppUtil.isCMCCPhone(value)) {
					return;
				}
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key.toLowerCase(), value);
			editor.commit();
		}
	}
}
