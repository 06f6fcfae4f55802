package com.lanveria.godsdk.core;

import android.app.Activity;

/**
 * 是否支持退出
 * 
 */
public interface IQuitRequired {

	/**
	 * 判断是否优先退出
	 * 
	 * @return 是否优先退出
	 */
	boolean isQuitRequired();

	/**
	 * 执行优先退出操作
	 * 
	 * @param act act
	 */
	void quit(Activity act);
}
