package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AdsListener;

import java.util.Set;

/**
 * 广告插件接口
 * 
 */
public interface IAdsPlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 得到默认广告Channel
	 * 
	 * @return 广告Channel
	 */
	String getDefaultAdsChannel();

	/**
	 * 得到支持广告Channels
	 * 
	 * @return 广告Channel Set
	 */
	Set<String> getSupportingAdsChannels();

	/**
	 * 设置广告监听
	 * 
	 * @param listener
	 *            广告监听
	 */
	void setAdsListener(AdsListener listener);

	/**
	 * 预加载广告
	 * 
	 * @param act
	 *            act
	 * @param type
	 *            广告类型
	 * @param mode
	 *            广告显示模式
	 * @param params
	 *            params
	 */
	void preloadAds(Activity act, AdsType type, AdsMode mode, String params);

	/**
	 * 预加载广告
	 * 
	 * @param act
	 *            act
	 * @param adsChannel
	 *            广告Channel
	 * @param type
	 *            广告类型
	 * @param mode
	 *            广告显示模式
	 * @param params
	 *            params
	 */
	void preloadAds(Activity act, String adsChannel, AdsType type,
			AdsMode mode, String params);

	/**
	 * 预加载广告
	 * 
	 * @param act
	 *            act
	 * @param type
	 *            广告类型
	 * @param params
	 *            params
	 */
	void preloadAds(Activity act, AdsType type, String params);

	/**
	 * 预加载广告
	 * 
	 * @param act
	 *            act
	 * @param adsChannel
	 *            广告Channel
	 * @param type
	 *            广告类型
	 * @param params
	 *            params
	 */
	void preloadAds(Activity act, String adsChannel, AdsType type,
			String params);

	/**
	 * 显示广告
	 * 
	 * @param act
	 *            act
	 * @param type
	 *            广告类型
	 * @param mode
	 *            广告显示模式
	 * @param params
	 *            params
	 */
	void showAds(Activity act, AdsType type, AdsMode mode, String params);

	/**
	 * 显示广告
	 * 
	 * @param act
	 *            act
	 * @param adsChannel
	 *            广告Channel
	 * @param type
	 *            广告类型
	 * @param mode
	 *            广告显示模式
	 * @param params
	 *            params
	 */
	void showAds(Activity act, String adsChannel, AdsType type, AdsMode mode,
			String params);

	/**
	 * 显示广告
	 * 
	 * @param act
	 *            act
	 * @param type
	 *            广告类型
	 * @param params
	 *            params
	 */
	void showAds(Activity act, AdsType type, String params);

	/**
	 * 显示广告
	 * 
	 * @param act
	 *            act
	 * @param adsChannel
	 *            广告Channel
	 * @param type
	 *            广告类型
	 * @param params
	 *            params
	 */
	void showAds(Activity act, String adsChannel, AdsType type, String params);

	/**
	 * 隐藏广告
	 * 
	 * @param act
	 *            act
	 * @param type
	 *            广告类型
	 * @param mode
	 *            广告显示模式
	 * @param params
	 *            params
	 */
	void hideAds(Activity act, AdsType type, AdsMode mode, String params);

	/**
	 * 隐藏广告
	 * 
	 * @param act
	 *            act
	 * @param adsChannel
	 *            广告Channel
	 * @param type
	 *            广告类型
	 * @param mode
	 *            广告显示模式
	 * @param params
	 *            params
	 */
	void hideAds(Activity act, String adsChannel, AdsType type, AdsMode mode,
			String params);

	/**
	 * 隐藏广告
	 * 
	 * @param act
	 *            act
	 * @param type
	 *            广告类型
	 * @param params
	 *            params
	 */
	void hideAds(Activity act, AdsType type, String params);

	/**
	 * 隐藏广告
	 * 
	 * @param act
	 *            act
	 * @param adsChannel
	 *            广告Channel
	 * @param type
	 *            广告类型
	 * @param params
	 *            params
	 */
	void hideAds(Activity act, String adsChannel, AdsType type, String params);

	/**
	 * 查询积分
	 * 
	 * @param adsChannel
	 *            广告Channel
	 * @return 积分值
	 */
	float queryPoints(String adsChannel);

	/**
	 * 使用积分
	 * 
	 * @param adsChannel
	 *            广告Channel
	 * @param points
	 *            积分值
	 */
	void spendPoints(String adsChannel, int points);
}
