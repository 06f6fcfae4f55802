/*
 * Stand-in for the HuaFuBao billing SDK's entry class (the SDK's cashier and SMS billing are not
 * served). Like a device on which no payment is completed, every request is answered "not paid"
 * through the listener, on the main thread.
 */
package com.dallanex.huafubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class UpPay {
	private final UpPayListener listener;

	public UpPay(Activity act, UpPayListener listener) {
		this.listener = listener;
	}

	public void setUpRequest(final Map<String, String> params, boolean isNetQuery) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// "0" would be paid; any other result code is not paid.
				listener.onResult("1", params.get("orderid"));
			}
		});
	}
}
