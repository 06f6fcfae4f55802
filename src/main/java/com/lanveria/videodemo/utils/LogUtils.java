/*
 * Static wrappers over android.util.Log that drop null messages. d, v, i, e and w print only after
 * setLog(true), since isLog starts false, while s, f and forceDebug always print at debug level.
 */
package com.lanveria.videodemo.utils;

import android.util.Log;

public class LogUtils {

	private static boolean isLog = false;

	public static void d(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.d(tag, msg);
			}
		}
	}

	// logs regardless of the isLog switch
	public static void s(String tag, String msg){
		if (msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.v(tag, msg);
			}
		}
	}

	public static void i(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.i(tag, msg);
			}
		}
	}

	/**
	 * Errors are muted too while isLog is false, so the encoders' sleep-failure messages need
	 * setLog(true).
	 */
	public static void e(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.e(tag, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.w(tag, msg);
			}
		}
	}
	
	// logs regardless of the isLog switch
	public static void f(String tag, String msg){
		if (msg != null) {
			Log.d(tag, msg);
		}
	}

	// logs regardless of the isLog switch
	public static void forceDebug(String tag, String msg){
		if (msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void setLog(boolean isLogging) {
		if (isLogging) {
			isLog = true;
		} else {
			isLog = false;
		}
	}

}
