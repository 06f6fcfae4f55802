package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.InviteListener;

/**
 * 邀请好友插件必须遵守的协议
 * @see PluginType#INVITE
 */
public interface InvitePluginProtocol {
	/**
	 * 插件发布机器人的标识名称，一般来自spm_info表
	 * @return
	 */	
	public String getInviteChannel();
	
	/**
	 *  @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */			
	public void invite(Activity activity, String param, InviteListener listener);
}
