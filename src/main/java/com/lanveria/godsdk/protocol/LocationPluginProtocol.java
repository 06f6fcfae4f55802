package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.LocationListener;

/**
 * 地理位置获取插件必须遵守的协议
 * @see PluginType#LOCATION
 */
public interface LocationPluginProtocol {
	/**
	 * 插件发布机器人的标识名称，一般来自spm_info表
	 * @return
	 */	
	public String getLocationChannel();
	
	/**
	 * 获取地理位置
	 * @param activity Activity环境对象
	 * @return 地理位置字符串：经度|纬度|其他信息（地址，城市等等）
	 */		
	public String getLocation(Activity activity);
	
	/**
	 * 开始定位，不要频繁调用
	 * @param activity
	 * @param param
	 * @param listener
	 */
	public void startLocate(Activity activity,String param,LocationListener listener);
	
	/**
	 * 停止定位
	 * @param activity
	 * @param listener
	 */
	public void stopLocate(Activity activity,LocationListener listener);
}
