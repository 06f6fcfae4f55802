/*
 * Stand-in for the China Unicom (WO store) pay SDK's entry (served by no registry reachable
 * here). This device has no China Unicom billing account: payOnline answers flag 2 (failed).
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = 2;
	public static final int PAY_CANCEL = 3;
	private static final Utils instance = new Utils();

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag1, String error);
	}

	public static Utils getInstances() {
		return instance;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
	}

	public void payOnline(Context context, String paycode, String type, String orderId,
			UnipayPayResultListener listener) {
		listener.PayResult(paycode, PAY_FAILED, 0, "no China Unicom billing on this device");
	}
}
