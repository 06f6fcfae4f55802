package com.dallanex.huafubao.util;

public final class ApiUrls {
	private static String baseUrl = "http://payment.billing.example/upwebbusi/";//正式地址


	/**
	 * 订单结果查询地址
	 */
	public static String queryOrderUrl() {
		return baseUrl + "sdk/queryOrder.do";
	}
	
	/**
	 * mofile.xml updateUrl 地址
	 */
	public static String mofileUpdateUrl() {
		return baseUrl + "sdk/mofile/update.do";
	}
	
	/**
	 * 用户信息提交地址
	 */
	public static String userXyzUrl() {
		return baseUrl + "sdk/userXYZ.do";
	}
	
	/**
	 * 收银台下单地址
	 */
	public static String cashierOrderUrl() {
		return baseUrl + "sdk/cashier/order.do";
	}
	
	
	/**
	 * 保存行为数据
	 */
	public static String saveBehaveUrl() {
		return baseUrl + "h5/cashier/saveBehave.do?";
	}

}
