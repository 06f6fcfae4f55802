package com.lanveria.godsdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与网络信息，取不到时返回""（取IP时返回null）
 */
public class NetworkUtils {

	/**
	 * Each call looks the service up again; a null context or service throws into the caller's
	 * catch, which returns "".
	 */
	private static TelephonyManager tm(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getPhoneNumber(Context context) {
		try {
			// A null from the platform becomes "" through nonNull; any exception, such as a
			// missing permission, also gives "".
			return nonNull(tm(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return nonNull(tm(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMainCardICCID(Context context) {
		try {
			return nonNull(tm(context).getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			return nonNull(tm(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMAC(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return nonNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/** 第一个非回环的IPv4地址 */
	public static String getHostIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Only 4-byte addresses are IPv4, so IPv6 (16 bytes) is skipped; interfaces
					// are walked in the platform's order and the first match wins.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		// No match or any exception gives null, not "", unlike the other getters.
		return null;
	}

	/** wifi、mobile，或者无网络时的"" */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// Any connected type other than Wi-Fi, such as ethernet, reports "mobile".
				return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
