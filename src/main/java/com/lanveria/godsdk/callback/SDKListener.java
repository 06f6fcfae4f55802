package com.lanveria.godsdk.callback;

/**
 * SDK状态回调接口
 * 返回的{@link CallbackStatus.SDKStatus}为SDK状态码
 */
public interface SDKListener {

	/**
	 * SDK初始化成功
	 */
	void onInitSuccess(CallbackStatus callbackStatus);

	/**
	 * SDK初始化失败
	 */
	void onInitFailed(CallbackStatus callbackStatus);

	/**
	 * SDK退出
	 */
	void onQuitSuccess(CallbackStatus callbackStatus);

	/**
	 * SDK退出取消
	 */
	void onQuitCancel(CallbackStatus callbackStatus);

}
