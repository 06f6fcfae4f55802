package com.lanveria.godsdk.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡运营商，按MCC+MNC判断
 */
public enum Operator {
	/**
	 * getIdInServer returns these numbers, not ordinal(), so reordering the constants does not
	 * change what the server sees.
	 */
	UNKNOWN(0), CHINA_MOBILE(1), CHINA_UNICOM(2), CHINA_TELECOM(3);

	private int mIdInServer;

	private Operator(int idInServer) {
		mIdInServer = idInServer;
	}

	public int getIdInServer() {
		return mIdInServer;
	}

	public static Operator getCurrentOperator(Context context) {
		String op = null;
		try {
			op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		} catch (Exception e) {
		}
		// Null also when the lookup threw; an empty or unlisted MCC+MNC falls through to UNKNOWN.
		if (op == null) {
			return UNKNOWN;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return CHINA_MOBILE;
		} else if (op.equals("46001") || op.equals("46006")) {
			return CHINA_UNICOM;
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return CHINA_TELECOM;
		}
		return UNKNOWN;
	}
}
