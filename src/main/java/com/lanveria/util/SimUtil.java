/*
 * Reads device and SIM identifiers through the telephony and Wi-Fi system services, taken from the
 * shared Game.mActivity, which must therefore be set before any method runs. Most getters turn a
 * null result into an empty string, but getSimOperator returns the raw subscriber ID unchanged.
 * The three carrier checks compare prefixes of that ID. getSimType runs those checks in a fixed
 * order and maps the result to one SIM_TYPE constant.
 */
package com.lanveria.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SimUtil {
	public static String LOG_TAG = "SimUtil";
	/**
	 * getSimType returns SIM_TYPE_NONE both when the subscriber ID is null and when it matches no
	 * checked prefix.
	 */
	public static final int SIM_TYPE_NONE = -1;
	public static final int SIM_TYPE_CHINA_MOBILE = 1;
	public static final int SIM_TYPE_CHINA_UNICOM = 2;
	public static final int SIM_TYPE_CHINA_TELECOM = 3;
	
	/**
	 * 得到设备的IMEI号
	 * 
	 * @return
	 */
	public static String getImei() {
		String imei = getTelephonyManager().getDeviceId();
		
		// A null device ID, for example with no telephony access, becomes an empty string, so
		// callers can compare or concatenate without a null check.
		if (imei == null) {
			imei = "";
		}
		
		return imei;
	}

	/**
	 * 得到手机的IMSI号
	 * 
	 * @return
	 */
	public static String getImsi() {
		String imsi = getTelephonyManager().getSubscriberId();
		
		if (imsi == null) {
			imsi = "";
		}
		
		return imsi;
	}

	/**
	 * 得到手机的ICCID号
	 * 
	 * @return
	 */
	public static String getIccid() {
		String iccid = getTelephonyManager().getSimSerialNumber();
		
		if (iccid == null) {
			iccid = "";
		}
		
		return iccid;
	}

	/**
	 * 得到手机的Mac地址
	 * 
	 * @return
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) Game.mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAdd = info.getMacAddress();
		if (macAdd == null) {
			macAdd = "";
		}
		return macAdd;
	} 

	/**
	 * 得到手机的IMSI（前5位标识Service Provider）
	 * 
	 * @return
	 */
	public static String getSimOperator() {
		// Callers get the whole subscriber ID, which may be null; the carrier checks look only at
		// its first five characters.
		String operator = getTelephonyManager().getSubscriberId();
		return operator;
	}

	/**
	 * 判断手机的sim卡是否为中国移动
	 * 
	 * @return
	 */
	public static boolean isChinaMobile() {
		boolean isChinaMobile = false;
		String operator = getSimOperator();
		// A null ID yields false instead of throwing, so a device with no readable SIM counts as
		// no carrier.
		if (operator != null) {
			// Three prefixes count as this carrier; for example, an ID starting 46002 passes at
			// the second test.
			if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
				isChinaMobile = true;
			}
		}
		return isChinaMobile;
	}

	/**
	 * 判断手机的sim卡是否为中国联通
	 * 
	 * @return
	 */
	public static boolean isChinaUnicom() {
		boolean isChinaUnicom = false;
		String operator = getSimOperator();
		if (operator != null) {
			if (operator.startsWith("46001")) {
				isChinaUnicom = true;
			}
		}
		return isChinaUnicom;
	}

	/**
	 * 判断手机的sim卡是否为中国电信
	 * 
	 * @return
	 */
	public static boolean isChinaTelecom() {
		boolean isChinaTelecom = false;
		String operator = getSimOperator();
		if (operator != null) {
			if (operator.startsWith("46003")) {
				isChinaTelecom = true;
			}
		}
		return isChinaTelecom;
	}

	/**
	 * 得到手机的Ip地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		String ipAddress = "";
		try {
			// Every interface and each of its addresses is visited, and each later non-loopback
			// address overwrites the earlier one. The result is the last one found, IPv4 or IPv6,
			// or empty if there is none or a SocketException occurs.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipAddress = inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ipAddress;
	}

	/**
	 * 得到设备的Device ID
	 * 
	 * @return
	 */
	public static String getDeviceId() {
		String deviceId = null;
		// IMEI
		TelephonyManager tm = (TelephonyManager) Game.mActivity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			deviceId = tm.getDeviceId();
		}

		// 如果上面不行的话，使用Mac地址
		if (deviceId == null) {
			WifiManager wm = (WifiManager) Game.mActivity.getApplication().getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo wi = wm.getConnectionInfo();
				if (wi != null) {
					deviceId = wi.getMacAddress();
				}
			}
		}

		if (deviceId == null) {
			deviceId = "";
		}

		return deviceId;
	}

	/**
	 * 是否可以使用sim卡
	 * 
	 * @return
	 */
	public static boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) Game.mActivity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			// Only the READY state gives true; absent, locked or unknown states, and any
			// exception, give false.
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 得到手机号码
	 * @return
	 */
	public static String getPhoneNumbers() {
		TelephonyManager tm = (TelephonyManager) Game.mActivity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		// The raw value is logged before the null check, so a missing number is logged as null.
		Log.i(LOG_TAG, "getLine1Number:" + phoneNumber);
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		
		return phoneNumber;
	}
	
	/**
	 * 得到SIM卡的类型
	 * @return
	 */
	public static int getSimType() {
		int simType = SIM_TYPE_NONE;
		// The checks run in the order of the constants 1, 2, 3, and each one reads the subscriber
		// ID again. The prefixes do not overlap, so at most one branch matches.
		if (isChinaMobile()) {
			simType = SIM_TYPE_CHINA_MOBILE;
		} else if (isChinaUnicom()) {
			simType = SIM_TYPE_CHINA_UNICOM;
		} else if (isChinaTelecom()) {
			simType = SIM_TYPE_CHINA_TELECOM;
		} 
		
		Log.i(LOG_TAG, "getSimType:" + simType);
		return simType;
	}
	
	/**
	 * 得到手机信息管理对象
	 * @return
	 */
	public static TelephonyManager getTelephonyManager() {
		// Nothing is cached: each call fetches the service again from the application context of
		// Game.mActivity.
		return (TelephonyManager) Game.mActivity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
