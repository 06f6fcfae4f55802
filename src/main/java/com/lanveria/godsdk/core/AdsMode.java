/*
 * Two interstitial ad modes, pause (0) and exit (1); getType gives the code and getModeString the
 * constant name.
 */
package com.lanveria.godsdk.core;

/**
 * 
 * 插屏广告的模式
 */
public enum AdsMode {

	/**
	 * 显示插屏广告，pause状态离开游戏弹出广告展示
	 */
	ADS_MODE_PAUSE(0),
	/**
	 * 显示插屏广告，exit状态离开游戏弹出广告展示
	 */
	ADS_MODE_EXIT(1);

	private int mMode;

	private AdsMode(int mode) {
		mMode = mode;
	}
	
	public String getModeString() {
		return this.toString();
	}
	
	public int getType() {
		return mMode;
	}
}
