package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * 分析插件接口
 * 
 */
public interface IAnalyticsPlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 得到当前分析名称
	 * 
	 * @return 分析名称
	 */
	String getAnalyticName();

	/**
	 * 按照处理等级,统计发生次数和对其属性分类
	 * 
	 * @param act
	 *            act
	 * @param eventName
	 *            事件名称
	 * @param params
	 *            参数
	 */
	void onEvent(Activity act, String eventName, Map<String, String> params);

	/**
	 * 统计发生次数
	 * 
	 * @param act
	 *            act
	 * @param eventName
	 *            事件名称
	 */
	void onEvent(Activity act, String eventName);

	/**
	 * 开始统计会话,此方法区别于onEvent
	 * 
	 * @param act
	 *            act
	 */
	void onResumeSession(Activity act);

	/**
	 * 暂停统计会话,此方法区别于onEvent
	 * 
	 * @param act
	 *            act
	 */
	void onPauseSession(Activity act);

	/**
	 * Session时长,开发者可根据实际需求自定义
	 * 
	 * @param millis
	 *            milliseconds
	 */
	void setSessionContinueMillis(long millis);

	/**
	 * 捕捉程序中未捕获的异常
	 * 
	 * @param ctx
	 *            Context
	 * @param isCapture
	 *            isCapture
	 */
	void setCatchUncaughtExceptions(Context ctx, boolean isCapture);

	/**
	 * 上传自定义错误
	 * 
	 * @param ctx
	 *            Context
	 * @param contextInfo
	 *            contextInfo
	 * @param error
	 *            error
	 */
	void reportError(Context ctx, String contextInfo, Throwable error);

	/**
	 * 上传自定义错误
	 * 
	 * @param ctx
	 *            Context
	 * @param contextInfo
	 *            contextInfo
	 * @param packageName
	 *            packageName
	 */
	void reportError(Context ctx, String contextInfo, String packageName);

	/**
	 * 当移动设备处理 ANR 以后，或者该应用的进程处于空进程中时， 可以主动关闭进程并且重新启动一个进程用以发送错误报告
	 * 
	 * @param ctx
	 *            Context
	 */
	void onKillProcess(Context ctx);
}
