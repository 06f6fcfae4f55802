/*
 * Gathers device, app, SIM and network facts from Android APIs and hands them on in two ways: as
 * entries in the "TerminalInfoTable" dictionary through Dict, or as JSON strings. LocalInfo
 * assembles the fullest JSON by calling the single-value getters here and the SIM and network
 * helpers. Several methods reach the activity through the static Game.mActivity or
 * GameActivity.mActivity instead of a parameter, so those fields must be set before the methods
 * run. getApkMd5 treats the dictionary as a cache keyed on version name and code, so the APK file
 * is hashed again only when the stored hash is empty or the version changed.
 */
package com.lanveria.app.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanveria.app.debug.Log;
import com.lanveria.engine.made.APNUtil;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.MD5Util;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.SimUtil;
import com.lanveria.util.ToolKit;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
	/**
	 * Dictionary table that every DICT_KEY_* entry below is written to or read from.
	 */
	private static final String DICT_NAME = "TerminalInfoTable";
	private static final String DICT_KEY_PHONE_MODEL = "phone_model";
	private static final String DICT_KEY_DEVICE_ID = "device_id";
	private static final String DICT_KEY_SDK_VERSION = "sdk_version";
	private static final String DICT_KEY_APP_VERSION_NAME = "app_version_name";
	private static final String DICT_KEY_APP_VERSION_CODE = "app_version_code";
	private static final String DICT_KEY_MANUFACTURER = "manufacturer";
	private static final String DICT_KEY_MAC = "mac";
	private static final String DICT_KEY_NETWORK_AVALIBLE = "network_avalible";
	private static final String DICT_KEY_NETWORK_TYPE = "network_type";

	/**
	 * Used both as the SharedPreferences key for the raw millisecond timestamp and as the
	 * dictionary key for the value in seconds.
	 */
	private static final String DICT_KEY_APKINSTALLTIME = "apkInstallTime";
	public static String LOG_TAG = "SystemInfo";
	private static final String DICT_KEY_APK_MD5 = "apk_md5";
	public static int versionCode = 0;
	public static String versionName = "";

	public SystemInfo() {

	}

	/**
	 * Writes model, device id, SDK string, version name, version code (as text) and manufacturer
	 * into the dictionary, one key each; it returns nothing, so readers must look them up by key
	 * afterwards.
	 */
	public static void initLocalInfoForLua(Activity mActivity) {
		String model = android.os.Build.MODEL;
		Dict.setString(DICT_NAME, DICT_KEY_PHONE_MODEL, model);

		String id = null;
		id = onGetDeviceId(mActivity);
		Dict.setString(DICT_NAME, DICT_KEY_DEVICE_ID, id);

		String sdkVersion = android.os.Build.VERSION.SDK;
		Dict.setString(DICT_NAME, DICT_KEY_SDK_VERSION, sdkVersion);

		String versionName = getVersionName(mActivity);
		Dict.setString(DICT_NAME, DICT_KEY_APP_VERSION_NAME, versionName);

		int versionCode = getVersionCode(mActivity);
		String vcode = "" + versionCode;
		Dict.setString(DICT_NAME, DICT_KEY_APP_VERSION_CODE, vcode);

		String manufacturer = android.os.Build.MANUFACTURER;
		Dict.setString(DICT_NAME, DICT_KEY_MANUFACTURER, manufacturer);

	}

	/**
	 * Reads the "CHANNEL" meta-data string, split first on ';' and then on '='; each entry is
	 * replaced by the text between its first and second '=', so "a=1;b=2;c=3" yields
	 * {"1","2","3"}. LocalInfo reads slots 0 to 2 as appid, channel id and channel key.
	 */
	public static String[] getChannelData(Context ctx) {
		String[] channelData = null;
		try {
			String pkgName = ctx.getPackageName();
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(pkgName,
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				String channelStr = appInfo.metaData.getString("CHANNEL");
				if (!TextUtils.isEmpty(channelStr)) {
					channelData = channelStr.split(";");
					for (int i = 0; i < channelData.length; i++) {
						channelData[i] = channelData[i].split("=")[1];
					}
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// When the package or the meta-data is missing, or the string is empty, callers still get
		// three empty strings to index.
		if (channelData == null) {
			channelData = new String[3];
			channelData[0] = "";
			channelData[1] = "";
			channelData[2] = "";
		}
		return channelData;
	}

	public static String getAndroidId(Context ctx) {
		return Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
	}

	/**
	 * Builds one JSON object of device, SIM, network and channel fields and returns its text;
	 * every string field is forced to "" when null, so each key is always present.
	 */
	public static String LocalInfo(Activity mActivity) {
		String uuid, device_id, phoneNum, imsi, imei, iccid, androidid;
		String machineId, os_version, versionName, releaseVersion, appid, channel_id, channel_key;
		int sdkVersion, networkType, phoneCardType, versionCode;

		// Defaults hold if a step throws JSONException before assignment, although result then
		// stays "" and the partial JSON is discarded.
		uuid = device_id = androidid = phoneNum = imsi = imei = iccid = "";
		machineId = os_version = versionName = releaseVersion = "";
		appid = channel_id = channel_key = "";
		sdkVersion = networkType = versionCode = 0;
		phoneCardType = 0;

		String result = "";
		JSONObject json = new JSONObject();

		try {
			os_version = Build.MODEL;
			versionName = getVersionName(mActivity);
			uuid = ToolKit.getUUID(mActivity);
			device_id = onGetDeviceId(mActivity);
			machineId = onGetMachineId(mActivity);
			androidid = getAndroidId(mActivity);
			phoneNum = SimUtil.getPhoneNumbers();

			phoneCardType = SimUtil.getSimType();
			imsi = SimUtil.getImsi();
			imei = SimUtil.getImei();
			iccid = SimUtil.getIccid();
			networkType = NetworkUtil.getNetworkType(mActivity);
			releaseVersion = Build.VERSION.RELEASE;
			sdkVersion = Build.VERSION.SDK_INT;
			versionCode = getVersionCode(mActivity);

			String[] channelData = getChannelData(mActivity
					.getApplicationContext());
			if (channelData == null) {
				channelData = new String[] { "", "", "" };
			}
			appid = channelData[0];
			channel_id = channelData[1];
			channel_key = channelData[2];

			// Without a telephony device id, the Wi-Fi MAC from onGetMachineId is sent as
			// deviceId, so that field can hold either kind of identifier.
			if (TextUtils.isEmpty(device_id))
				device_id = machineId == null ? "" : machineId;

			json.put("phoneModel", os_version == null ? "" : os_version);
			json.put("versionName", versionName == null ? "" : versionName);
			json.put("uuid", uuid == null ? "" : uuid);
			json.put("deviceId", device_id);
			json.put("machineId", machineId == null ? "" : machineId);
			json.put("androidid", androidid == null ? "" : androidid);
			json.put("phoneNum", phoneNum == null ? "" : phoneNum);
			json.put("phoneCardType", phoneCardType);
			json.put("imsi", imsi == null ? "" : imsi);
			json.put("imei", imei == null ? "" : imei);
			json.put("iccid", iccid == null ? "" : iccid);
			json.put("networkType", networkType);
			json.put("releaseVersion", releaseVersion == null ? ""
					: releaseVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("versionCode", versionCode);
			json.put("appid", appid == null ? "" : appid);
			json.put("channel_id", channel_id == null ? "" : channel_id);
			json.put("channel_key", channel_key == null ? "" : channel_key);
			result = json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns -1 when the package lookup fails, so callers can tell a failed lookup from a real
	 * code.
	 */
	public static int getVersionCode(Activity mActivity) {
		PackageManager pm = mActivity.getPackageManager();
		PackageInfo pi;
		int version_code = -1;
		try {
			pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			version_code = pi.versionCode;
		} catch (NameNotFoundException e) {
			Log.i(LOG_TAG, "localInfo:" + e.toString());
		}
		return version_code;
	}

	/**
	 * Returns "" when the lookup fails, but may return null if the package declares no version
	 * name.
	 */
	public static String getVersionName(Activity mActivity) {
		PackageManager pm = mActivity.getPackageManager();
		PackageInfo pi;
		String version_name = "";
		try {
			pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			version_name = pi.versionName;
		} catch (NameNotFoundException e) {
			Log.i(LOG_TAG, "localInfo:" + e.toString());
		}
		return version_name;
	}

	/**
	 * Reads the MAC address of the current Wi-Fi connection; the Wi-Fi service is fetched through
	 * Game.mActivity and not through the argument.
	 */
	public static String onGetMachineId(Activity mActivity) {
		String machineId = "";
		WifiManager wm = (WifiManager) Game.mActivity.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo info = wm.getConnectionInfo();
			if (info != null) {
				machineId = info.getMacAddress();
			}
		}

		return machineId;
	}

	/**
	 * The boolean only selects this overload; the value is wrapped as {"machineId": ...} through
	 * JsonUtil.
	 */
	public static String onGetMachineId(Activity mActivity, boolean ret) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("machineId", onGetMachineId(mActivity));
		return new JsonUtil(map).toString();
	}

	/**
	 * Returns the telephony device id, or "" when the service or the id is unavailable.
	 */
	public static String onGetDeviceId(Activity mActivity) {
		String id = "";
		TelephonyManager tm = null;

		tm = (TelephonyManager) mActivity.getApplication().getSystemService(
				Context.TELEPHONY_SERVICE);
		if (tm != null) {
			id = tm.getDeviceId();
			if (id == null) {
				id = "";
			}
		}

		return id;
	}

	/**
	 * Same pattern as the machine id overload, producing {"deviceId": ...}.
	 */
	public static String onGetDeviceId(Activity mActivity, boolean ret) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("deviceId", onGetDeviceId(mActivity));
		return new JsonUtil(map).toString();
	}

	/**
	 * Copies Game's version fields into the "Version_sync" table, with the code turned into text.
	 */
	public void setVersion() {

		Dict.setString("Version_sync", "versionCode", "" + Game.versionCode);
		Dict.setString("Version_sync", "versionName", Game.versionName);
	}

	/**
	 * Stores the current time in milliseconds and commits synchronously, so a later
	 * getApkInstallTime in the same run sees it.
	 */
	public static void setApkInstallTime() {
		SharedPreferences installInfoDB = null;
		Editor installInfoEditor = null;
		installInfoDB = Game.mActivity.getSharedPreferences("apkInstallInfo",
				Activity.MODE_PRIVATE);
		installInfoEditor = installInfoDB.edit();
		installInfoEditor.putLong(DICT_KEY_APKINSTALLTIME,
				System.currentTimeMillis());
		installInfoEditor.commit();
	}

	/**
	 * Publishes the saved time in whole seconds, e.g. 12345 ms becomes "12"; it publishes "0" if
	 * setApkInstallTime never ran.
	 */
	public static void getApkInstallTime() {
		SharedPreferences installInfoDB = null;
		installInfoDB = Game.mActivity.getSharedPreferences("apkInstallInfo",
				Activity.MODE_PRIVATE);
		long time = installInfoDB.getLong(DICT_KEY_APKINSTALLTIME, 0);
		Dict.setString(DICT_NAME, DICT_KEY_APKINSTALLTIME, String.valueOf(time / 1000));
	}

	public static void getLocalMacAddressForLua(Activity mActivity) {
		Dict.setString(DICT_NAME, DICT_KEY_MAC,
				getLocalMacAddress(mActivity));
	}

	/**
	 * Unlike onGetMachineId, this uses the given activity and never returns null.
	 */
	public static String getLocalMacAddress(Activity mActivity) {
		WifiManager wifi = (WifiManager) mActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info;
		String address = "";
		if (wifi != null) {
			info = wifi.getConnectionInfo();
			if (info != null) {
				address = info.getMacAddress();
				if (address != null) {
					return address;
				}
			}
		}
		return "";
	}

	/**
	 * Stores 1 only when both APNUtil checks report a network, otherwise 0.
	 */
	public static void isNetWorkAvalible(Activity mActivity){
		boolean isActiveNetworkAvailable = APNUtil.isActiveNetworkAvailable(mActivity);
		boolean isNetworkAvailable = APNUtil.isNetworkAvailable(mActivity);
		Dict.setInt(DICT_NAME, DICT_KEY_NETWORK_AVALIBLE, (isActiveNetworkAvailable && isNetworkAvailable) ? 1 : 0);
	}
	
	public static void getNetWorkTypeForLua(Activity mActivity) {
		int type = NetworkUtil.getNetworkType(mActivity);
		Dict.setString(DICT_NAME, DICT_KEY_NETWORK_TYPE,
				"" + type);
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent, then finishes the game activity; NEW_TASK keeps
	 * the viewer in its own task once that activity is gone.
	 */
	public void updateVersion(String downloadUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri url = Uri.parse(downloadUrl);
		intent.setData(url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GameActivity.mActivity.startActivity(intent);
		GameActivity.mActivity.finish();
	}

	/**
	 * Keeps the dictionary's stored APK hash current for the running version.
	 */
	public static void getApkMd5() {

		// 从配置文件中获得以存储的新旧apk信息
		String md5 = Dict.getString(DICT_NAME, DICT_KEY_APK_MD5);
		String oldVersionName = Dict.getString(DICT_NAME,
				DICT_KEY_APP_VERSION_NAME);
		int oldVersionCode = Dict.getInt(DICT_NAME,
				DICT_KEY_APP_VERSION_CODE, 0);

		// 获得当前运行apk的信息
		String curVersionName = getVersionName(Game.mActivity);
		int curVersionCode = getVersionCode(Game.mActivity);
		Log.i("getApkMd5", "curVersionName = " + curVersionName
				+ " curVersionCode =  " + curVersionCode + " md5 = " + md5);
		// Rehashes when no hash is stored, or when the name or code differs from the stored pair,
		// which is what happens after an upgrade.
		if (md5 == null || "".equals(md5)
				|| !curVersionName.equals(oldVersionName)
				|| curVersionCode != oldVersionCode) {

			// 装apk包的文件
			String apkpath = Game.mActivity.getApplicationContext()
					.getPackageResourcePath();
			// The package resource path is the installed APK itself, so the whole file is hashed.
			File f = new File(apkpath);
			String apkMd5 = "";
			try {
				apkMd5 = MD5Util.getFileMD5String(f);
			} catch (Exception e) {
				// On a hashing failure the empty string is stored, so the next call finds an empty
				// hash and tries again.
				apkMd5 = "";
				Log.i("ApkCheck", "getApkMd5 exception !!!");
			}

			// 把当前版本的信息记录到配置文件中
			Dict.setString(DICT_NAME, DICT_KEY_APP_VERSION_NAME,
					curVersionName);
			// The version code is written as an int here, matching the getInt read above.
			Dict.setInt(DICT_NAME, DICT_KEY_APP_VERSION_CODE,
					curVersionCode);
			Dict.setString(DICT_NAME, DICT_KEY_APK_MD5,
					apkMd5);
		}

	}

}
