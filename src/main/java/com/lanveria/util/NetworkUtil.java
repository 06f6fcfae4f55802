package com.lanveria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Active network checks. getNetworkType codes: 0 none, 1 Wi-Fi (or another fixed network), 2 2G,
 * 3 3G, 4 4G, 5 5G (an unknown mobile subtype counts as 2G).
 */
public class NetworkUtil {
	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_2G = 2;
	private static final int NETWORK_3G = 3;
	private static final int NETWORK_4G = 4;
	private static final int NETWORK_5G = 5;

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected, e.g. still connecting, counts as none.
		return (info != null && info.isConnected()) ? info : null;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getActiveInfo(context) != null;
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null) {
			return NETWORK_NONE;
		}
		// Any non-mobile type, such as Wi-Fi, ethernet or VPN, reports 1.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return NETWORK_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		// IWLAN (mobile service carried over Wi-Fi) is grouped with LTE as 4G.
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return NETWORK_4G;
		case TelephonyManager.NETWORK_TYPE_NR:
			return NETWORK_5G;
		// GPRS, EDGE, CDMA, 1xRTT and any subtype not listed, including later ones, report 2G.
		default:
			return NETWORK_2G;
		}
	}
}
