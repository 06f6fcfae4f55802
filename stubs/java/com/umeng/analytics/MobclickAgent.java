/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which can't be had here. It sends
 * nothing: each call is recorded in calls ("onEvent <id>", "reportError <text>", "onResume", ...)
 * for the start console and the tests to read.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** The calls made, oldest first. */
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String call) {
		synchronized (calls) {
			calls.add(call);
		}
	}

	public static void setDebugMode(boolean debug) {
		record("setDebugMode " + debug);
	}

	public static void setSessionContinueMillis(long millis) {
		record("setSessionContinueMillis " + millis);
	}

	public static void openActivityDurationTrack(boolean track) {
		record("openActivityDurationTrack " + track);
	}

	public static void reportError(Context context, String error) {
		record("reportError " + error);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent " + eventId);
	}

	public static void onEventBegin(Context context, String eventId) {
		record("onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		record("onEventEnd " + eventId);
	}

	public static void onPause(Context context) {
		record("onPause");
	}

	public static void onResume(Context context) {
		record("onResume");
	}
}
