/*
 * Stand-in for the QQ SDK's result listener (the QQ SDK is served by no registry reachable here).
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
