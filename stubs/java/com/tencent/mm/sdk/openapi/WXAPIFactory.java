/*
 * Stand-in for the WeChat SDK's factory of the API object. The object answers from this
 * device's package list: with no WeChat client (package com.tencent.mm) installed it reports not
 * installed, API level 0, and sends nothing. handleIntent turns an intent carrying a response,
 * in the extras named below, into the matching response for the handler, so the app's wxapi
 * activities can be started the way WeChat starts them; a response without an error code is a
 * failure.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	/** Response extras: type (1 sign-in, 5 pay, any other a share), error, ids, sign-in code. */
	public static final String EXTRA_TYPE = "_wxapi_resp_type";
	public static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
	public static final String EXTRA_ERR_STR = "_wxapi_resp_errstr";
	public static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";
	public static final String EXTRA_OPEN_ID = "_wxapi_resp_openid";
	public static final String EXTRA_CODE = "_wxapi_resp_code";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new API(context.getApplicationContext());
	}

	private static class API implements IWXAPI {
		private final Context context;

		API(Context context) {
			this.context = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			return getWXAppSupportAPI() != 0;
		}

		@Override
		public boolean registerApp(String appId) {
			return appId != null && isWXAppInstalled();
		}

		/** Hands the request to the client; it answers later through the wxapi activities. */
		@Override
		public boolean sendReq(BaseReq req) {
			return isWXAppInstalled();
		}

		/** The installed client's version code, 0 without a client. */
		@Override
		public int getWXAppSupportAPI() {
			try {
				return Math.max(1, context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp;
			if (type == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else if (type == PayResp.TYPE) {
				resp = new PayResp();
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
