package com.lanveria.engine.made;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Network and APN proxy look-ups. The preferred APN comes from the telephony provider, which
 * may be absent (null cursor) or closed to the app (SecurityException): both mean no proxy.
 */
public class APNUtil {
	/**
	 * The row of the preferred APN in the telephony provider.
	 */
	private static final Uri PREFER_APN = Uri.parse("content://telephony/carriers/preferapn");

	/** Column of the preferred APN, or "" when there is none or it can't be read. */
	private static String getApnValue(Context context, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(PREFER_APN, null, null, null, null);
			// Only the first row is read. An empty cursor gives "".
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndex gives -1 for an unknown column, which is treated as no value.
				int index = cursor.getColumnIndex(column);
				String value = index < 0 ? null : cursor.getString(index);
				// Trimmed, so a proxy made only of spaces counts as none in hasProxy.
				return value == null ? "" : value.trim();
			}
		} catch (SecurityException e) {
			// the app may not read the APN settings: no proxy
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	public static boolean hasProxy(Context context) {
		// On Wi-Fi the APN proxy does not apply, so this is false whatever the APN holds.
		return !isWifi(context) && getApnProxy(context).length() > 0;
	}

	public static String getApnProxy(Context context) {
		return getApnValue(context, "proxy");
	}

	/** The proxy port, 80 when the APN gives none. */
	public static int getApnPortInt(Context context) {
		try {
			// An empty or non-numeric port throws and gives 80; for example "8080" gives 8080.
			return Integer.parseInt(getApnValue(context, "port"));
		} catch (NumberFormatException e) {
			return 80;
		}
	}

	private static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The active network is connected. */
	public static boolean isActiveNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** Some network, active or not, is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			for (NetworkInfo info : cm.getAllNetworkInfo()) {
				// Entries are checked for null before use.
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
}
