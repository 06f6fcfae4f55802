package com.lanveria.godsdk.core;

/**
 * 插件接口
 * 
 */
public interface IPlugin extends IDebugable {

	/**
	 * 得到插件类型
	 * 
	 * @return 插件类型
	 */
	public PluginType getPluginType();
}
