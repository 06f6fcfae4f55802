/*
 * Lists the plugin categories, each with an int code. SDK is 0 and the others are the distinct
 * single bits 1 through 1 << 8, so the codes can be OR-ed into one mask.
 */
package com.lanveria.godsdk.core;

/**
 * 插件类型
 * 
 */
public enum PluginType {
	/** SDK **/
	SDK(0),
	/** ACCOUNT **/
	ACCOUNT(1),
	/** IAP **/
	IAP(1 << 1),
	/** PUSH **/
	PUSH(1 << 2),
	/** ANALYTICS **/
	ANALYTICS(1 << 3),
	/** ADVERTISEMENT **/
	ADVERTISEMENT(1 << 4),
	/** ACTIVITYCENTER **/
	ACTIVITYCENTER(1 << 5),
	/** SHARE **/
	SHARE(1 << 6),
	/** INVITE **/
	INVITE(1 << 7),
	/** LOCATION **/
	LOCATION(1 << 8);
	private int mType = 0;

	private PluginType(int type) {
		this.mType = type;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Returns the constant's name, for example "IAP".
	 */
	public String getTypeString() {
		return this.toString();
	}
}
