package com.lanveria.godsdk.protocol;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * 统计插件必须遵守的协议
 * @see PluginType#ANALYTICS
 */
public interface AnalyticsPluginProtocol {
	/**
	 * 插件发布机器人的标识名称，一般来自spm_info表
	 * @return
	 */		
	public String getAnalyticName();	
	
	/**
	 * 记录“Session持续时间”
	 * @param milliseconds session持续时间（单位：毫秒）
	 */		
	public void setSessionContinueMillis(long milliseconds);
	
	/**
	 * 开启Session
	 * @param activity Activity环境对象
	 */		
	public void onResumeSession(Activity activity);
	
	/**
	 * 暂停Session
	 * @param activity Activity环境对象
	 */				
	public void onPauseSession(Activity activity);
	
	/**
	 * 记录事件，无额外参数
	 * @param activity Activity环境对象
	 * @param eventId 事件ID
	 */				
	public void onEvent(Activity activity, String eventId);
	
	/**
	 * 记录事件，带参数
	 * @param activity Activity环境对象
	 * @param eventId 事件ID
	 * @param map 事件参数
	 */				
	public void onEvent(Activity activity, String eventId, Map<String, String> map);
	

	/**
	 * 上报异常信息
	 * @param context Activity或Application环境对象
	 * @param error 错误文本，例如：Exception
	 * @param message 错误信息，例如：exception.getMessage()
	 */
	public void reportError(Context context, String error, String message);
	
	/**
	 * 上报异常信息
	 * @param context Activity或Application环境对象
	 * @param error 错误文本，例如：Exception
	 * @param throwable 异常对象，该对象可能嵌套了“触发该异常的对象”，例如：new Throwable(error)
	 */
	public void reportError(Context context, String error, Throwable throwable);
	
	/**
	 * 设置统计插件是否捕获游戏的异常
	 * @param context Activity或Application环境对象
	 * @param catchExceptions 是否捕获游戏的异常
	 */					
	public void setCatchUncaughtExceptions(Context context, boolean catchExceptions);

	/**
	 * 上报app被kill进程信息
	 * @param context Activity或Application环境对象
	 */					
	public void onKillProcess(Context context);
}
