package com.lanveria.godsdk.core;

/**
 * 是否可以购买
 * 
 */
public interface IPurchasable {

	/**
	 * 可以使用的,支付渠道，为空则不允许购物
	 * 
	 * @return 得到Pmode
	 */
	String getPmode();
}
