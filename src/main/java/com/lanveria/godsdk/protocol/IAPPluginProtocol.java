package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.core.ILoginRequired;
import com.lanveria.godsdk.core.IPurchasable;

/**
 * 支付插件必须遵守的协议
 * @see PluginType#IAP
 */
public interface IAPPluginProtocol extends IPurchasable,ILoginRequired{
	
	/**
	 * 支付操作
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */			
	public void pay(Activity activity, String param, IAPListener listener);
}
