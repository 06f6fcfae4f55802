/*
 * Launches the payment activity for a transaction number, passing the MODE that UnionPay.initSDK
 * sets beforehand.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionpayUtils {

	public static String MODE;
	public static void pay(Activity activity, String sn) {
		
		GodSDK.getInstance().getDebugger().e("UnionPayIAP pay MODE="+MODE);
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class,
				null, null, sn, MODE);
	}
}
