/*
 * Declares complete, error and cancel callbacks for sharing, each with status, message and integer
 * p.
 */
package com.lanveria.godsdk.callback;

public interface ShareListener {

	void onComplete(CallbackStatus callbackStatus, String msg,int p);

	void onError(CallbackStatus callbackStatus, String msg,int p);

	void onCancel(CallbackStatus callbackStatus, String msg,int p);

}
