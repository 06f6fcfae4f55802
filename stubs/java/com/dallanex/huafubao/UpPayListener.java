/*
 * Stand-in for the HuaFuBao billing SDK's result callback (see UpPay).
 */
package com.dallanex.huafubao;

public interface UpPayListener {
	/** Returns true when the listener has reported the failure itself. */
	boolean onError(int what, String msg);

	/** resultCode "0" means paid. */
	void onResult(String resultCode, String orderId);
}
