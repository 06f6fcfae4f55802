package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

import java.util.Set;

/**
 * 支付插件接口
 * 
 */
public interface IIAPPlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 得到默认支付Pmode
	 * 
	 * @return 默认Pmode
	 */
	String getDefaultPmode();

	/**
	 * 得到支持的支付Pmodes
	 * 
	 * @return 支付Pmode Set
	 */
	Set<String> getSupportingPmodes();

	/**
	 * 设置支付监听
	 * 
	 * @param listener
	 *            支付监听
	 */
	void setIAPListener(IAPListener listener);

	/**
	 * 发起支付请求
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void requestPay(Activity act, String params);

	/**
	 * 发起支付请求
	 * 
	 * @param act
	 *            act
	 * @param pmode
	 *            pmode
	 * @param params
	 *            params
	 */
	void requestPay(Activity act, String pmode, String params);

	/**
	 * 直接发起支付请求
	 * 
	 * @param act
	 *            Activity
	 * @param params
	 *            params
	 */
	void requestPayDirectly(Activity act, String params);

	/**
	 * 直接发起支付请求
	 * 
	 * @param act
	 *            Activity
	 * @param pmode
	 *            pmode
	 * @param params
	 *            params
	 */
	void requestPayDirectly(Activity act, String pmode, String params);
}
