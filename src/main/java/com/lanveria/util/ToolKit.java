package com.lanveria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engineqpsc.leshan.GameActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Network state for Lua, and the device's UUID.
 */
public class ToolKit {
	/** Event GetNetworkAvailability {"available": 1|0}. */
	public static void GetNetworkAvailability() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Lua gets 1 or 0, not a JSON boolean.
		map.put("available", NetworkUtil.isNetworkAvailable(GameActivity.mActivity) ? 1 : 0);
		HandlerManager.getHandlerManager().luaCallEvent(HandlerManager.kGetNetworkAvailability, new JsonUtil(map).toString());
	}

	/** Event GetNetworkActivity {"type": NetworkUtil.getNetworkType code}. */
	public static void GetNetworkActivity() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", NetworkUtil.getNetworkType(GameActivity.mActivity));
		HandlerManager.getHandlerManager().luaCallEvent(HandlerManager.kGetNetworkActivity, new JsonUtil(map).toString());
	}

	/** Opens the system's network settings. */
	public static void setNetworkMethod() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// The settings screen opens in a task of its own, not on top of the game's back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GameActivity.mActivity.startActivity(intent);
	}

	/** A random UUID made on first use and kept in the preferences "uuid". */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// Only the first call on a device writes. commit() writes synchronously, so the id is
		// stored before it is returned, and later calls return that same value.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, or no network of that type, counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	/**
	 * True only while a mobile data network is connected; Wi-Fi alone gives false.
	 */
	public static boolean getGprsState(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean getWifiState(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}
}
