/*
 * Answers questions about installed apps and APK files on storage for requests that arrive as a
 * Message whose Bundle holds a "data" string parsed as JSON. The Message handlers read
 * package_name or apk_path and look the package up through PackageManager. They fill a string map
 * with package_exist and, when the lookup succeeds, the version code, version name and package
 * name. The string form of a JsonUtil built from that map goes to HandlerManager.luaCallEvent
 * inside a Runnable passed to GameActivity.mActivity.runOnLuaThread. Parse failures are printed
 * and swallowed, so no event is sent for malformed data.
 */
package com.lanveria.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppCheckHelper {

	/******** 获取已安装的App ********/
	// 根据移动包名判断App是否已经安装
	public static boolean isAppInstalled(Context context, String packagename) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		// A missing package makes getPackageInfo throw NameNotFoundException, which leaves
		// installed false, so callers get false rather than an exception.
		try {
			if(pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES) != null) {
				installed = true;
			} else {
				installed = false;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return installed;
	}
	
	// 获取手机已安装App的版本信息
	public static PackageInfo getAppInfo(Context context, String packagename) {
		PackageInfo info = null;
		PackageManager pm = context.getPackageManager();
		try {
			// On NameNotFoundException info stays null, which the Message handler reports as
			// package_exist "false".
			info = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Expects data such as {"package_name": "..."} and answers with the event
	 * "getInstalledAppInfo".
	 */
	public static void getAppInfo(final Context context, Message msg) {
		try {
			Bundle bundle = msg.getData();
			String data = bundle.getString("data");
			JSONObject json = new JSONObject(data);
			final String packagename = json.getString("package_name");
			PackageInfo info = getAppInfo(context, packagename);
			Map<String, String> map = new HashMap<String, String>();
			if (info != null) {
				map.put("package_exist", "true");
				// The int version code is turned into a string, for example 12 becomes "12",
				// because the map holds only strings.
				map.put("package_version_code", info.versionCode + "");
				map.put("package_version_name", info.versionName);
				map.put("package_name", info.packageName);
			} else {
				map.put("package_exist", "false");
			}

			// Declared final so the anonymous Runnable can read it when it runs on the other
			// thread.
			final JsonUtil json_str = new JsonUtil(map);
			// 在lua线程中通知lua
			GameActivity.mActivity.runOnLuaThread(new Runnable() {

				@Override
				public void run() {
					HandlerManager
							.getHandlerManager()
							.luaCallEvent("getInstalledAppInfo", json_str.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 根据移动包名启动已安装的App
	public static void startNewApp(Context context, Message msg) {
		try {
			Bundle bundle = msg.getData();
			String data = bundle.getString("data");
			JSONObject json = new JSONObject(data);
			String packageName = json.getString("package_name");
			// The launch intent is only requested for installed packages; any exception thrown
			// while launching is caught below and printed.
			if (isAppInstalled(context, packageName)) {
				PackageManager packageManager = context.getPackageManager();
				Intent intent = packageManager
						.getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/******** 获取未安装的Apk ********/
	// 获取未安装Apk版本信息
	public static PackageInfo getUninstalledApkInfo(Context context,
			String path) {
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null when the file at path cannot be parsed as a package,
		// which getApkInfo reports as package_exist "false".
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		return info;
	}

	// 获取未安装的Apk的版本信息
	public static void getApkInfo(final Context context, Message msg) {
		try {
			Bundle bundle = msg.getData();
			String data = bundle.getString("data");
			JSONObject json = new JSONObject(data);
			final String path = json.getString("apk_path");
			PackageInfo info = getUninstalledApkInfo(context, path);
			Map<String, String> map = new HashMap<String, String>();
			if (info != null) {
				map.put("package_exist", "true");
				map.put("package_version_code", info.versionCode + "");
				map.put("package_version_name", info.versionName);
				map.put("package_name", info.packageName);
			} else {
				map.put("package_exist", "false");
			}
			final JsonUtil json_str = new JsonUtil(map);
			// 获取完成后通知lua
			GameActivity.mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEvent("getUninstallApkInfo", json_str.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
