package com.lanveria.godsdk.callback;

/**
 * Each outcome matches an InviteStatus code: success 80000, cancel 80100, failure 80200.
 */
public interface InviteListener {
	
	/**
	* 邀请好友成功
	* @param msg : 额外信息内容
	*/
	public void onComplete(CallbackStatus callbackStatus, String msg);
	
	/**
	* 邀请好友失败
	* @param msg : 邀请过程出现的错误
	*/
	public void onError(CallbackStatus callbackStatus, String msg);
	
	/**
	* 邀请好友取消
	*/
	public void onCancel(CallbackStatus callbackStatus, String msg);
}
