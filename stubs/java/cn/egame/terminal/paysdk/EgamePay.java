/*
 * Stand-in for the China Telecom Egame SMS pay SDK. This device has no China Telecom billing
 * account, so every payment fails with NO_BILLING and the request's parameters; nothing is paid.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {
	public static final int NO_BILLING = -100;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		listener.payFailed(new HashMap<String, String>(params), NO_BILLING);
	}
}
