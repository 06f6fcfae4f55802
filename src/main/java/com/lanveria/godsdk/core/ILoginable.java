package com.lanveria.godsdk.core;

/**
 * 是否需要登录
 * 
 */
public interface ILoginable {

	/**
	 * 账号登录Tag
	 * 
	 * @return 是否需要登录，为空则不需要
	 */
	String getLoginTag();
}
