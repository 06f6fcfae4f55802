package com.lanveria.videodemo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoUtils {

	/**
	 * The subscriber id (IMSI) of the SIM, or null when it can't be read.
	 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			// A missing service, missing phone-state permission or any other failure ends here as
			// null.
			return null;
		}
	}
}
