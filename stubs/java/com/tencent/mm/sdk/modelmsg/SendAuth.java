/*
 * Stand-in for the WeChat SDK's sign-in request and response (type 1).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		/** The authorisation code the app trades for an access token. */
		public String code;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
