package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.LocationListener;

import java.util.Set;

/**
 * 定位插件接口
 * 
 */
public interface ILocationPlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 设置用定位监听
	 * 
	 * @param listener
	 *            定位监听
	 */
	void setLocationListener(LocationListener listener);

	/**
	 * 得到默认定位Channel
	 * 
	 * @return 定位Channel
	 */
	String getDefaultLocationChannel();

	/**
	 * 得到支持定位Channels
	 * 
	 * @return 定位Channel Set
	 */
	Set<String> getSupportingLocationChannels();

	/**
	 * 开始定位
	 * 
	 * @param act
	 *            act
	 * @param params
	 *            params
	 */
	void startLocate(Activity act, String params);

	/**
	 * 开始定位
	 * 
	 * @param act
	 *            act
	 * @param locationChannel
	 *            定位Channel
	 * @param params
	 *            params
	 */
	void startLocate(Activity act, String locationChannel, String params);

	/**
	 * 结束定位
	 * 
	 * @param act
	 *            act
	 */
	void stopLocate(Activity act);

	/**
	 * 结束定位
	 * 
	 * @param act
	 *            act
	 * @param locationChannel
	 *            定位 Channel
	 */
	void stopLocate(Activity act, String locationChannel);

	/**
	 * 获取定位信息
	 * 
	 * @param act
	 *            act
	 * @param locationChannel
	 *            定位 Channel
	 * @return 定位信息字串
	 */
	String getLocation(Activity act, String locationChannel);
}
