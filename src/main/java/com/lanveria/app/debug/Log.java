package com.lanveria.app.debug;

import com.lanveria.app.LanveriaApplication;

/**
 * Logging of the app: debug and verbose lines are written only in a debuggable build, info and
 * error lines always.
 */
public class Log {
	public static void d(String tag, String msg) {
		// d and v check isDebug on each call, while i and e ignore it. A null message is logged as
		// "null".
		if (LanveriaApplication.isDebug) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (LanveriaApplication.isDebug) {
			android.util.Log.v(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
