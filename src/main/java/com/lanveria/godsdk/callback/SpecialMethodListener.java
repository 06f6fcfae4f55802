/*
 * Reports success or failure of a special call, passing a raw extras Map with the status.
 */
package com.lanveria.godsdk.callback;

import java.util.Map;

public interface SpecialMethodListener {

	/**
	 * 特殊接口调用成功
	 */
	public void onCallSuccess(CallbackStatus cs, Map extras);

	/**
	 * 特殊接口调用失败
	 */
	public void onCallFailed(CallbackStatus cs, Map extras);
}
