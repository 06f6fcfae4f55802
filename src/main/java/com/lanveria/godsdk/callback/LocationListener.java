/*
 * Reports location results as success or failure, each with an integer progress.
 */
package com.lanveria.godsdk.callback;

public interface LocationListener {

	void onSuccess(CallbackStatus callbackStatus, String msg,int progress);
	void onFailed(CallbackStatus callbackStatus, String msg,int progress);

}
