package com.lanveria.app.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Keeps the last Wi-Fi signal strength (dBm) of RSSI_CHANGED_ACTION, as
 * SimStrengthPhoneStateListener keeps the SIM's.
 */
public class WifiStrengthBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Stays 0 until the first broadcast. Real readings are negative dBm, so 0 means no reading
	 * yet.
	 */
	public static int strength = 0;

	public static int getStrength() {
		return strength;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			// A broadcast without the extra keeps the previous value.
			strength = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, strength);
		}
	}
}
