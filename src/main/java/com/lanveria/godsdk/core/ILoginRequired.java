package com.lanveria.godsdk.core;

/**
 * 是否需要登录
 * 
 */
public interface ILoginRequired {

	/**
	 * 支付时,是否必须需要登录,为空则不需要
	 * 
	 * @return 登录Tag，否则返回null
	 */
	String isLoginRequired();

}
