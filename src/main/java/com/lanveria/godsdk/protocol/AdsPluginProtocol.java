package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.core.AdsMode;
import com.lanveria.godsdk.core.AdsType;

/**
 * 广告插件必须遵守的协议
 * @see PluginType#ADS
 */
public interface AdsPluginProtocol {
	/**
	 * 插件发布机器人的标识名称
	 * 广告插件 插件发布机器人的标识名称
	 * @return
	 */
	public String getAdsChannel();
	
	/**
	 * 显示广告
	 * @param activity 	    游戏Activity环境对象
	 * @param type 			广告类型
	 * @param pid 			广告位ID
	 * @param mode 			广告模式
	 * @param listener		广告监听器（并非主监听器）
	 */		
	public void showAds(Activity activity, AdsType type, String pid,	AdsMode mode, AdsListener listener);
	
	/**
	 * 隐藏广告
	 * @param activity 	    游戏Activity环境对象
	 * @param type 			广告类型
	 * @param pid 			广告位ID
	 * @param mode 			广告模式
	 * @param listener		广告监听器（并非主监听器）
	 */		
	public void hideAds(Activity activity, AdsType type,String pid,AdsMode mode,	AdsListener listener);
	
	/**
	 * 广告预加载
	 * @param activity 	    游戏Activity环境对象
	 * @param type 			广告类型
	 * @param pid 			广告位ID
	 * @param mode 			广告模式
	 * @param listener		广告监听器（并非主监听器）
	 */		
	public void preloadAds(Activity activity, AdsType type, String pid,AdsMode mode, AdsListener listener);
		
	/**
	 * 查询S点数量
	 * @return S点数量
	 */		
	public float queryPoints();		
		
	/**
	 * 消耗S点数量
	 * @param pointsToSpend 消耗S点数量
	 */		
	public void spendPoints(int pointsToSpend);	
}
