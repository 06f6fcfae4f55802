package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.PluginType;

import java.util.Map;

/**
 * SDK插件必须遵守的协议
 * @see PluginType#SDK
 */
public interface SDKPluginProtocol {	
	/**
	 * SDK初始化
	 * @param activity Activity环境对象
	 * @param param 由主机提供的参数（例如：包信息）
	 * @param listener 监听器
	 */		
	public boolean initSDK(Activity activity, Map<String, String> param, final SDKListener listener);
	
	/**
	 * 是否需要调用退出提示界面
	 * @return true需要；false不需要
	 */
	public boolean isQuitRequired();
	
	/**
	 * 退出操作
	 * @param activity Activity环境对象
	 * @param listener 监听器
	 */		
	public void quit(Activity activity, final SDKListener listener);

	/**
	 * 获取插件对象
	 * @param Type 插件类型
	 * @return 插件实现的接口对象
	 * @throws Exception 获取对象发生异常，注意捕获
	 */	
	public Object getPluginByType(PluginType Type) throws Exception;
	
	/**
	 * 获取插件实现的Activity生命周期Listener
	 * @return
	 */
	public ActivityLifeCycleListener getActivityLifeCycleListener();
	
	/**
	 * app退出时插件实现的释放接口
	 * @param activity
	 */
	public void release(Activity activity);
}
