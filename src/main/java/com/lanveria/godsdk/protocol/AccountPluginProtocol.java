package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.core.ILoginable;

/**
 * 通行证插件必须遵守的协议
 * @see PluginType#ACCOUNT
 */
public interface AccountPluginProtocol extends ILoginable{

	/**
	 * 账号登录，具体过程由插件自动执行并告知结果
	 * @param activity Activity环境对象
	 * @param listener 监听器
	 */
	public void login(Activity activity, AccountListener listener);

	/**
	 * 账号登出，具体过程由插件自动执行并告知结果
	 * @param activity Activity环境对象
	 * @param listener 监听器
	 */			
	public void logout(Activity activity, AccountListener listener);
	
	/**
	 * 账号切换，具体过程由插件自动执行并告知结果
	 * @param activity Activity环境对象
	 * @param listener 监听器
	 */					
	public void switchAccount(Activity activity, AccountListener listener);
	
	
	/**
	 * 是否支持注销，大多数情况应该是支持的
	 * @return true支持；false不支持
	 */	
	public boolean isSupportLogout();
	
	/**
	 * 是否支持切换账号，大多数情况应该是支持的
	 * @return true支持；false不支持
	 */	
	public boolean isSupportSwitchAccount();	
		
	/**
	 * 获取通行证ID (lanveriaID)
	 * @param activity Activity环境对象
	 * @return 通行证ID
	 */
	public String getUserID(Activity activity);

	/**
	 * 通行证当前是否已登录，包括平台在内
	 * （平台支持登录时，无论本地账号有无，均先获取平台登录信息，若为空，再本地判断）
	 * @param activity Activity环境对象
	 * @return true已登录；false未登录
	 */			
	public boolean isLogined(Activity activity);
	
	/**
	 * 是否需要在游戏界面中显示出悬浮窗
	 * @return
	 */	
	public boolean isFloatViewRequired();
	
	/**
	 * 游戏下隐藏掉悬浮窗
	 * @param activity
	 */
	public void hideFloatView(Activity activity);

	
	/**
	 * 游戏下显示出悬浮窗
	 * @param activity
	 */
	public void showFloatView(Activity activity);	
}
