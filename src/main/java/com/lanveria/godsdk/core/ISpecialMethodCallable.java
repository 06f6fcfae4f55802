package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

/**
 * 特殊情况调用接口
 * 
 */
public interface ISpecialMethodCallable {

	/**
	 * 是否支持方法调用
	 * 
	 * @param method
	 *            method
	 * @return 是否支持方法调用
	 */
	boolean isSupportMethod(String method);

	/**
	 * 是否支持方法调用
	 * 
	 * @param method
	 *            method
	 * @param tag
	 *            tag
	 * @return 是否支持方法调用
	 */
	boolean isSupportMethod(String method, String tag);

	/**
	 * 特殊方法调用
	 * 
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @param listener
	 *            特殊方法监听
	 * @return 若同步接口则直接返回;若异步接口则回调返回. 若异常则返回null
	 */
	Object callSpecialMethod(String method, Map params,
			SpecialMethodListener listener);

	/**
	 * 特殊方法调用
	 * 
	 * @param method
	 *            方法名
	 * @param tag
	 *            tag
	 * @param params
	 *            参数
	 * @param listener
	 *            特殊方法监听
	 * @return 若同步接口则直接返回;若异步接口则回调返回. 若异常则返回null
	 */
	Object callSpecialMethod(String method, String tag,
			Map params, SpecialMethodListener listener);
}
