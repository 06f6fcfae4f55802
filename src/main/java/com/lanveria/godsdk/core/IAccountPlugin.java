package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;

import java.util.Map;
import java.util.Set;

/**
 * 登录插件接口
 * 
 */
public interface IAccountPlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 得到 默认登录标识
	 * 
	 * @return 登录Tag
	 */
	String getDefaultLoginTag();

	/**
	 * 得到支持登录Tags
	 * 
	 * @return 登录Tag Set
	 */
	Set<String> getSupportLoginTags();

	/**
	 * 设置用户登录状态监听
	 * 
	 * @param listener
	 *            登录回调监听
	 */
	void setAccountListener(AccountListener listener);

	/**
	 * 执行登录操作
	 * 
	 * @param act
	 *            activity
	 */
	void requestLogin(Activity act);

	/**
	 * 执行登录指定的Tag
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 */
	void requestLogin(Activity act, String loginTag);

	/**
	 * 是否已经登录
	 * 
	 * @param act
	 *            activity
	 * @return 返回用户ID, 否则返回{@code null}
	 */
	String isLogined(Activity act);

	/**
	 * 是否已经登录指定的Tag
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 * @return 是否已经登录
	 */
	boolean isLogined(Activity act, String loginTag);

	/**
	 * 是否支持注销登录
	 * 
	 * @return 是否支持注销登录
	 */
	boolean isSupportLogout();

	/**
	 * 是否支持注销登录Tag
	 * 
	 * @param loginTag
	 *            login tag
	 * @return 是否支持注销登录
	 */
	boolean isSupportLogout(String loginTag);

	/**
	 * 判断是否支持切换账号
	 * 
	 * @return 是否支持切换账号
	 */
	boolean isSupportSwitchAccount();

	/**
	 * 判断是否支持切换账号tag
	 * 
	 * @param loginTag
	 *            login tag
	 * @return 是否支持切换账号
	 */
	boolean isSupportSwitchAccount(String loginTag);

	/**
	 * 执行注销操作
	 * 
	 * @param act
	 *            activity
	 */
	void requestLogout(Activity act);

	/**
	 * 执行注销操作
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 */
	void requestLogout(Activity act, String loginTag);

	/**
	 * 执行切换账号操作
	 * 
	 * @param act
	 *            activity
	 */
	void requestSwitchAccount(Activity act);

	/**
	 * 执行切换账号操作
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 */
	void requestSwitchAccount(Activity act, String loginTag);

	/**
	 * 显示悬浮框
	 * 
	 * @param act
	 *            activity
	 */
	void showFloatView(Activity act);

	/**
	 * 显示悬浮框
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 */
	void showFloatView(Activity act, String loginTag);

	/**
	 * 隐藏悬浮框
	 * 
	 * @param act
	 *            activity
	 */
	void hideFloatView(Activity act);

	/**
	 * 隐藏悬浮框
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 */
	void hideFloatView(Activity act, String loginTag);

	/**
	 * 是否必须显示悬浮框
	 * 
	 * @return 是否必须显示
	 */
	boolean isFloatViewRequired();

	/**
	 * 是否必须显示悬浮框
	 * 
	 * @param loginTag
	 *            login tag
	 * @return 是否必须显示
	 */
	boolean isFloatViewRequired(String loginTag);

	/**
	 * 获取AccessToken
	 * 
	 * @param act
	 *            activity
	 * @return AccessToken,没有返回null
	 */
	String getAccessToken(Activity act);

	/**
	 * 获取AccessToken
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 * @return AccessToken,没有返回null
	 */
	String getAccessToken(Activity act, String loginTag);

	/**
	 * 同步获取UserId
	 * 
	 * @param act
	 *            activity
	 * @param loginTag
	 *            login tag
	 * @return UserId,没有返回null
	 */
	String getUserId(Activity act, String loginTag);

	/**
	 * 获取登入额外信息
	 * @param act activity
	 * @return 登入额外信息Map
	 */
	public Map<String, Object> getLoginExtraInfos(Activity act);
	
	/**
	 * 获取登入额外信息
	 * @param act activity
	 * @param loginTag login tag
	 * @return 登入额外信息Map
	 */
	public Map<String, Object> getLoginExtraInfos(Activity act,String loginTag);
}
