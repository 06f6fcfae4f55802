package com.lanveria.godsdk.core;

/**
 * 
 * 广告类型
 */
public enum AdsType {

	/**
	 * banner广告
	 */
	AD_TYPE_BANNER(0),
	/**
	 * 插屏广告
	 */
	AD_TYPE_FULLSCREEN(1),
	/**
	 * more game
	 */
	AD_TYPE_MOREAPP(2),
	/**
	 * 免费赚积分(offerwall)
	 */
	AD_TYPE_OFFERWALL(3);

	/**
	 * The numeric code for each ad type, from 0 for banner to 3 for offerwall.
	 */
	private int mType;

	private AdsType(int type) {
		mType = type;
	}
	
	/**
	 * @uinfo 获取广告类型
	 * @return 广告类型
	 */
	public int getType() {
		return mType;
	}

	/**
	 * @uinfo 获取广告类型
	 * @return 广告类型
	 */
	public String getTypeString() {
		// Returns the constant name, for example "AD_TYPE_BANNER", not the number.
		return this.toString();
	}
}
