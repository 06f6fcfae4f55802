package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.InviteListener;

import java.util.Set;

/**
 * 邀请插件接口
 * 
 */
public interface IInvitePlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 设置邀请监听
	 * 
	 * @param listener
	 *            邀请监听
	 */
	void setInviteListener(InviteListener listener);

	/**
	 * 返回默认邀请渠道
	 * 
	 * @return 默认邀请渠道
	 */
	String getDefaultInviteChannel();

	/**
	 * 返回支持的邀请渠道
	 * 
	 * @return 支持邀请渠道列表
	 */
	Set<String> getSupportingInviteChannels();

	/**
	 * 邀请好友
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void invite(Activity act, String params);

	/**
	 * 邀请好友
	 * 
	 * @param act
	 *            act
	 * @param inviteChannel
	 *            邀请渠道
	 * @param params
	 *            params
	 */
	void invite(Activity act, String inviteChannel, String params);
}
