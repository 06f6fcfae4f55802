package com.dallanex.huafubao.util;

import android.util.Log;

/**
 * 描述: SDK日志
 */
public final class LogUtil {

	private static final String TAG = "huafubao";

	public static void trace(String msg) {
		// String.valueOf keeps a null message from reaching Log as null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void trace(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
