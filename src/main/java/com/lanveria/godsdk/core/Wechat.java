/*
 * Creates the WeChat SDK API and keeps it, with the app id and secret, in static fields that the
 * account, payment and share plugins use. initSDK must run first, since the share and install
 * checks dereference mWXApi. Flags set before a WeChat round trip are checked in the lifecycle
 * onResume, which reports a cancel for each flag still set and then clears it. getPluginByType
 * hands out this instance's account, payment and share plugins.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class Wechat implements SDKPluginProtocol {
	public static String APPID;
	public static String APPSECRET;
	public static IWXAPI mWXApi = null;

	public static boolean isLoginCancel = false;
	public static boolean isShareCancel = false;
	public static boolean isPayCancel = false;
	public static int ShareType = 1;

	private WechatIAP mWechatIAP = new WechatIAP();
	private WeChatShare mWeChatShare = new WeChatShare();
	private WechatAccount mWechatAccount = WechatAccount.getInstance();
	private ActivityLifeCycleListener mLifeCycleListener = new ActivityLifeCycleListener() {

		@Override
		public void onStop(Activity act) {
		}

		@Override
		public void onStart(Activity act) {
		}

		@Override
		public void onResume(Activity act) {
			GodSDK.getInstance().getDebugger()
					.d("Wechat onResume isPayCancel=" + isPayCancel
									+ " isLoginCancel:" + isLoginCancel
									+ " isShareCancel:" + isShareCancel);
			// Each flag is cleared after it is reported, so a given cancel is reported only once.
			if (isPayCancel) {
				WechatIAP.onPayFailed(20100, 20101, "用户取消支付.", null);
				isPayCancel = false;
			}

			if (isLoginCancel) {
				WechatAccount.getInstance().onLoginFailed(10100, -2,"用户取消登陆。");
				isLoginCancel = false;
			}

			if (isShareCancel) {
				WeChatShare.onShareCancel();
				isShareCancel = false;
			}

		}

		@Override
		public void onRestart(Activity act) {

		}

		@Override
		public void onPause(Activity act) {

		}

		@Override
		public void onNewIntent(Activity act, Intent intent) {

		}

		@Override
		public void onDestroy(Activity act) {

		}

		@Override
		public void onCreate(Activity act) {

		}

		@Override
		public void onActivityResult(Activity act, int requestCode,
				int resultCode, Intent data) {

		}
	};

	public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Intents that arrive before initSDK has created the API are ignored.
		if (null != mWXApi) {
			mWXApi.handleIntent(intent, handler);
		}
	}

	@Override
	public void quit(Activity act, SDKListener l) {
	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void release(Activity act) {
	}

	@Override
	public boolean initSDK(Activity act, Map<String, String> params, SDKListener l) {
		boolean rt = false;
		try {

			GodSDK.getInstance().getDebugger().d("Wechat3.0 initSDK params="+ params);

			APPID = params.get("APPID");
			// APPSECRET keeps its previous value when the key is absent.
			if (params.containsKey("APPSECRET")) {
				APPSECRET = params.get("APPSECRET");
			}
			mWXApi = WXAPIFactory.createWXAPI(act, APPID, true);
			// The app is registered only when WeChat is installed; initSDK still returns true
			// otherwise.
			if (isWXAppInstalled()) {
				registerApp(APPID);
			}

			rt = true;
		} catch (Exception e) {
			// Any failure, such as a null params map, is logged and makes initSDK return false.
			GodSDK.getInstance().getDebugger().e("Wechat initSDK exception", e);
		}
		return rt;
	}


	public boolean isWXAppInstalled(Map map, SpecialMethodListener l) {
		 return Wechat.mWXApi.isWXAppInstalled();
	}

	public static boolean isWXAppInstalled() {
		return Wechat.mWXApi.isWXAppInstalled();
	}

	private boolean registerApp(String appId) {
		return Wechat.mWXApi.registerApp(appId);
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeCycleListener;
	}

	@Override
	public Object getPluginByType(PluginType pluginType) throws Exception {
		Object object = null;
		switch (pluginType) {
		case ACCOUNT:
			object = mWechatAccount;
			break;
		case IAP:
			object = mWechatIAP;
			break;
		case SHARE:
			object = mWeChatShare;
			break;
		// Other plugin types return null.
		default:
			break;
		}
		return object;
	}

}
