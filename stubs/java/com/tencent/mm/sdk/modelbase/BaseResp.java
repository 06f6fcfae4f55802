/*
 * Stand-in for the WeChat SDK's response base class. The error codes are the stand-in's own
 * values; WXAPIFactory's handleIntent fills the fields from the intent WeChat would send.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}
}
