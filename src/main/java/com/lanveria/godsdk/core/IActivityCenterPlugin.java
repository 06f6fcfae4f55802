package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityCenterListener;

import java.util.Set;

/**
 * 活动中心插件接口
 * 
 */
public interface IActivityCenterPlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 设置活动中心监听
	 * 
	 * @param listener
	 *            活动中心监听
	 */
	void setActivityCenterListener(ActivityCenterListener listener);

	/**
	 * 返回默认活动中心Tag
	 * 
	 * @return 默认ActivityCenter
	 */
	String getDefaultActivityCenter();

	/**
	 * 返回支持的活动中心Tag
	 * 
	 * @return 支持活动中心列表
	 */
	Set<String> getSupportingActivityCenters();

	/**
	 * 打开专区
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void displayActivityCenter(Activity act, String params);

	/**
	 * 打开专区
	 * 
	 * @param act
	 *            act
	 * @param activityCenter
	 *            活动中心Tag
	 * @param params
	 *            params
	 */
	void displayActivityCenter(Activity act, String activityCenter,
			String params);

	/**
	 * 获取活动个数
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void getNumOfActivity(Activity act, String params);

	/**
	 * 获取活动个数
	 * 
	 * @param act
	 *            act
	 * @param activityCenter
	 *            活动中心Tag
	 * @param params
	 *            params
	 */
	void getNumOfActivity(Activity act, String activityCenter, String params);

	/**
	 * 切换区服，如果用当前用户帐号进入其他渠道，可以调用方法退出该渠道, 并且还是这个用户状态登录到新的渠道。 如果要切换渠道其他渠道因该重新登录。
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void switchServer(Activity act, String params);

	/**
	 * 切换区服，如果用当前用户帐号进入其他渠道，可以调用方法退出该渠道, 并且还是这个用户状态登录到新的渠道。 如果要切换渠道其他渠道因该重新登录。
	 * 
	 * @param act
	 *            act
	 * @param activityCenter
	 *            活动中心Tag
	 * @param params
	 *            params
	 */
	void switchServer(Activity act, String activityCenter, String params);

	/**
	 * 游戏强制推送
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void forcePushing(Activity act, String params);

	/**
	 * 游戏强制推送
	 * 
	 * @param act
	 *            act
	 * @param activityCenter
	 *            活动中心Tag
	 * @param params
	 *            params
	 */
	void forcePushing(Activity act, String activityCenter, String params);
}
