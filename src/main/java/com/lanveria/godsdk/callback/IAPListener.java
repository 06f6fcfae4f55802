package com.lanveria.godsdk.callback;

/**
 * Pay outcomes carry IAPStatus codes in the 20000 range, such as PAY_CANCELED 20101.
 */
public interface IAPListener {

    /**
     * 支付成功</br>
     * 
	 * @param msg 支付成功相关的信息 
	 */
	void onPaySuccess(CallbackStatus cs, String msg);
	
	/**
	 * 支付失败</br>
	 * @param msg 支付失败相关的信息 
     */
	void onPayFailed(CallbackStatus cs, String msg);
}
