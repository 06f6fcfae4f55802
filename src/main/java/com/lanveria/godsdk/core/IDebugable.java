package com.lanveria.godsdk.core;

/**
 * 支持调试
 * 
 */
public interface IDebugable {

	/**
	 * 获取Debug标签
	 * 
	 * @return TAG
	 */
	String getDebugTag();

	/**
	 * 获取是否是Debug模式
	 * 
	 * @return 是否是Debug模式
	 */
	boolean getDebugMode();

	/**
	 * 设置是否是Debug模式
	 * 
	 * @param debugMode
	 *            是否是Debug模式
	 */
	void setDebugMode(boolean debugMode);
}
