/*
 * Stand-in for the UnionPay pay SDK's launcher (served by no registry reachable here). It starts
 * the given pay activity for result with the trade number and mode, as the SDK does; the result
 * comes back through the caller's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn)
				.putExtra("mode", mode), REQUEST_CODE);
		return 0;
	}
}
