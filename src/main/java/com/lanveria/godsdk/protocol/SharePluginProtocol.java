package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ShareListener;

import java.util.Map;

/**
 * 分享插件必须遵守的协议
 * @see PluginType#SHARE
 */
public interface SharePluginProtocol {
	/**
	 * 插件发布机器人的标识名称，一般来自spm_info表
	 * @return
	 */	
	public String getShareChannel();
	
	/**
	 * 执行分享操作
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */			
	public void share(Activity activity, String param, ShareListener listener);

	/**
	 * 第三们账号的授权动作（如果有代码，不管SUCCESS与否，先应尝试将其写入服务器）
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */	
	public void authorize(Activity activity, String param, ShareListener listener);
	
	/**
	 * 列举某个用好友，并获得该操作的授权码（如果有代码，请先尝试将其写入服务器）
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */	
	public void listFriend(Activity activity, String param, ShareListener listener);
	
	/**
	 * 关注别的好友，并获得该操作的授权码（如果有代码，请先尝试将其写入服务器）
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */			
	public void followFriend(Activity activity, String param, ShareListener listener);

	/**
	 * 获取用户信息
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */	
	public Map<String, Object> getUserInfo(Activity activity,String param,ShareListener listener);
}
