/*
 * Stand-in for the WeChat SDK's request base class (WeChat's SDK is served by no registry
 * reachable here). Only the members the app uses.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	public abstract int getType();
}
