package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.SDKListener;

/**
 * SDK插件接口
 * 
 */
public interface ISDKPlugin extends IPlugin, IQuitRequired {

	/**
	 * SDK初始化
	 * 
	 * @param activity
	 *            activity
	 * @param pluginsConfigIt
	 *            各插件的初始化参数
	 * @param params
	 *            params
	 * @return 初始化成功返回true，否则返回false
	 */
	boolean initSDK(Activity activity,
			GodSDK.IGodSDKIterator<Integer> pluginsConfigIt, String... params);

	/**
	 * 设置监听
	 * 
	 * @param listener
	 *            监听
	 */
	void setSDKListener(SDKListener listener);

	/**
	 * 释放资源
	 * 
	 * @param act
	 *            activity
	 */
	void release(Activity act);

	/**
	 * 获取SDK版本号
	 * 
	 * @return 版本号
	 */
	int getVersionCode();

	/**
	 * 获取SDK版本名称
	 * 
	 * @return 版本名称
	 */
	String getVersionName();
}
