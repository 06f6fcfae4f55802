package com.lanveria.godsdk.protocol;

import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;

import java.util.List;

/**
 * 推送插件必须遵守的协议
 * @see PluginType#PUSH
 */
public interface PushPluginProtocol {
	/**
	 * 插件发布机器人的标识名称，一般来自spm_info表
	 * @return
	 */	
	public String getPushName();

	/**
	 * 开启推送服务
	 * @param context Activity或Application环境对象
	 */	
	public void turnOnPush(Context context);
	
	/**
	 * 关闭推送服务
	 * @param context Activity或Application环境对象
	 */		
	public void turnOffPush(Context context);
	
	/**
	 * 是否支持标签
	 * @return true支持；false不支持
	 */		
	public boolean isSupportSetTags();
	
	/**
	 * 是否支持删除标签
	 * @return true支持；false不支持
	 */	
	public boolean isSupportRemovetTags();
	
	/**
	 * 是否支持别名
	 * @return true支持；false不支持
	 */		
	public boolean isSupportAddAlias();
	
	/**
	 * 是否支持删除别名
	 * @return true支持；false不支持
	 */		
	public boolean isSupportRemoveAlias();

	/**
	 * 给当前用户补充标签，用处：针对不同用户进行推送
	 * @param context Activity或Application环境对象
	 * @param tags 推送标签集合
	 * @param listener 监听器
	 */	
	public void setTags(Context context,List<String> tags,PushListener listener);
		
	/**
	 * 给当前用户删除标签，用处：针对不同用户进行推送
	 * @param context Activity或Application环境对象
	 * @param tags 推送标签集合
	 * @param listener 监听器
	 */	
	public void removeTags(Context context, List<String> tags,PushListener listener);
	
	/**
	 * 给当前用户增加id别名，用处：针对不同用户进行推送
	 * @param context Activity或Application环境对象
	 * @param alias 推送别名
	 * @param listener 监听器
	 */	
	public void addAlias(Context context, String alias,PushListener listener);
	
	/**
	 * 删除当前用户的id别名，用处：针对不同用户进行推送
	 * @param context Activity或Application环境对象
	 * @param alias 推送别名
	 * @param listener 监听器
	 */		
	public void removeAlias(Context context, String alias,PushListener listener);
	
	/**
	 * 获取注册的id
	 * @param context Activity或Application环境对象
	 * @return id
	 */		
	public String getRegistrationId(Context context);

}
