package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;

import java.util.Map;
import java.util.Set;

/**
 * 分享插件接口
 * 
 */
public interface ISharePlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 设置分享监听
	 * 
	 * @param listener
	 *            分享监听
	 */
	void setShareListener(ShareListener listener);

	/**
	 * 返回默认分享渠道
	 * 
	 * @return 默认分享渠道
	 */
	String getDefaultShareChannel();

	/**
	 * 返回支持的分享渠道
	 * 
	 * @return 支持分享渠道列表
	 */
	Set<String> getSupportingShareChannels();

	/**
	 * 分享内容，默认渠道
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void share(Activity act, String params);

	/**
	 * 分享内容
	 * 
	 * @param act
	 *            act
	 * @param shareChannel
	 *            分享渠道
	 * @param params
	 *            params
	 */
	void share(Activity act, String shareChannel, String params);

	/**
	 * 显示授权完成,默认渠道
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void authorize(Activity act, String params);

	/**
	 * 关注好友,默认渠道
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void followFriend(Activity act, String params);

	/**
	 * 列出好友,默认渠道
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void listFriend(Activity act, String params);

	/**
	 * 获取用户基本信息,默认渠道
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 * @return 用户信息
	 */
	Map<String, Object> getUserInfo(Activity act, String params);

	/**
	 * 显示授权完成
	 * 
	 * @param act
	 *            act
	 * @param shareChannel
	 *            分享渠道
	 * @param params
	 *            params
	 */
	void authorize(Activity act, String shareChannel, String params);

	/**
	 * 关注好友
	 * 
	 * @param act
	 *            act
	 * @param shareChannel
	 *            分享渠道
	 * @param params
	 *            params
	 */
	void followFriend(Activity act, String shareChannel, String params);

	/**
	 * 列出好友
	 * 
	 * @param act
	 *            act
	 * @param shareChannel
	 *            分享渠道
	 * @param params
	 *            params
	 */
	void listFriend(Activity act, String shareChannel, String params);

	/**
	 * 获取用户基本信息
	 * 
	 * @param act
	 *            act
	 * @param shareChannel
	 *            分享渠道
	 * @param params
	 *            params
	 * @return 用户信息
	 */
	Map<String, Object> getUserInfo(Activity act, String shareChannel,
			String params);
}
