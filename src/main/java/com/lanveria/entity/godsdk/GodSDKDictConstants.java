/*
 * Holds the string keys used in GodSDK configuration plus the dictionary name; the one int,
 * KEY_UMENG_SESSION_CONTINUEMILLIS, is not a key but a 60000 ms session continuation time that
 * GodSDKHelper.init passes to GodSDKAnalytics.
 */
package com.lanveria.entity.godsdk;

/**
 * GodSDK配置中使用的key
 */
public final class GodSDKDictConstants {
	
	public static final String  KEY_IS_QUIT_REQUIRED = "quit"; //是否需要退出界面
	
	public static final String KEY_SPECIAL_METHOD = "special_method";
	
	public static final String KEY_PMODES = "pmodes";
	//支付渠道ID
	
	public static final String KEY_DEFAULT_LOGINTAG = "default_login_tag";
	//默认的登录渠道
	
	public static final String KEY_LOGINTAGS = "login_tags";
	//GodSDK的登录渠道key
	
	public static final String KEY_PAY_PARAMS    = "pay_params";
	public static final String KEY_PAY_PMODE     = "pay_pmode";
	
	public static final String KEY_CHANNEL_SYMBOL = "channel_symbol";
	//项目渠道过滤key
	
	public static final int KEY_UMENG_SESSION_CONTINUEMILLIS = 60000;

	public static final String	DICT_NAME	= "lanveria_godsdk";

}
