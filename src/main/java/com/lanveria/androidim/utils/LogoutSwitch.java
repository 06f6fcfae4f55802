package com.lanveria.androidim.utils;

import android.util.Log;

/**
 * Log output of the IM SDK over android.util.Log; LOG_ON switches all of it on or off.
 */
public class LogoutSwitch {
	/**
	 * Set this to false to silence every method here. Tags and messages pass through unchanged.
	 */
	private static final boolean LOG_ON = true;

	public static void d(String tag, String msg) {
		if (LOG_ON) {
			// String.valueOf keeps a null message from reaching Log as null.
			Log.d(tag, String.valueOf(msg));
		}
	}
	public static void e(String tag, String msg) {
		if (LOG_ON) {
			Log.e(tag, String.valueOf(msg));
		}
	}
	public static void i(String tag, String msg) {
		if (LOG_ON) {
			Log.i(tag, String.valueOf(msg));
		}
	}
	public static void v(String tag, String msg) {
		if (LOG_ON) {
			Log.v(tag, String.valueOf(msg));
		}
	}
	public static void w(String tag, String msg) {
		if (LOG_ON) {
			Log.w(tag, String.valueOf(msg));
		}
	}
}
