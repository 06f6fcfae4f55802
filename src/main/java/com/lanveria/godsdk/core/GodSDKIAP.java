package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付接口。 建议游戏由此类访问支付相关的功能！
 */
public class GodSDKIAP implements IIAPPlugin {

	private static final String TAG = "GodSDKIAP";

	private static GodSDKIAP instance = null;

	/** 支付的回调接口 */
	private IAPListener mIAPListener = null;
	// 通过反射取得插件的支付接口类
	private final static Class IAP_PLUGIN_PROTOCOL = IAPPluginProtocol.class;

	private boolean mDebugMode = false;
	private Debug mDebug;
	/** key为支付渠道pmode，value为插件类名，按插件的注册顺序，第一个为默认pmode */
	private Map<String, String> mSupportingPmodesMap = null;

	private GodSDKIAP() {
		mDebug = new Debug(this);
	}

	public static GodSDKIAP getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKIAP();
		}
	}

	/**
	 * 首次使用时按已加载的支付插件建立pmode映射，之后不再重建
	 */
	private synchronized void initSupportingPmodes() {
		if (mSupportingPmodesMap == null) {
			mSupportingPmodesMap = GodSDK.getInstance().getPluginTags(this, IAP_PLUGIN_PROTOCOL, "getPmode");
		}
	}

	private Map<String, String> getSupportingPmodesMap() {
		if (mSupportingPmodesMap == null) {
			initSupportingPmodes();
		}
		return mSupportingPmodesMap;
	}

	/**
	 * 取得pmode对应插件的支付对象，未知的pmode抛出异常
	 */
	private Object getIAPObjectByPmode(String pmode) throws Exception {
		// An unknown or null pmode gives a null plugin here, and the NullPointerException reaches
		// the caller's catch.
		SDKPluginProtocol pluginObject = GodSDK.getInstance().getPluginObjectByClassName(
				getSupportingPmodesMap().get(pmode));
		return pluginObject.getPluginByType(PluginType.IAP);
	}

	private void postPayFailed(final int mainStatus, final int subStatus, final String msg,
			final String pmode) {
		// With no listener set, the failure is dropped without a callback.
		if (mIAPListener == null) {
			return;
		}
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(mainStatus);
				callbackStatus.setSubStatus(subStatus);
				callbackStatus.setMsg(msg);
				mIAPListener.onPayFailed(callbackStatus, pmode);
			}
		});
	}

	@Override
	public String getDefaultPmode() {
		Iterator<String> pmodes = getSupportingPmodesMap().keySet().iterator();
		return pmodes.hasNext() ? pmodes.next() : null;
	}

	@Override
	public Set<String> getSupportingPmodes() {
		return getSupportingPmodesMap().keySet();
	}

	@Override
	public void setIAPListener(IAPListener listener) {
		mIAPListener = listener;
	}

	/**
	 * params为json，pmode取自其中的"pmode"字段
	 */
	@Override
	public void requestPay(Activity act, String params) {
		String pmode;
		try {
			// Malformed JSON and a missing pmode field both end here, and the callback then
			// carries a null pmode.
			pmode = new JSONObject(params).getString("pmode");
		} catch (JSONException e) {
			postPayFailed(CallbackStatus.IAPStatus.PAY_FAILED,
					CallbackStatus.IAPStatus.PAY_ILLEGAL_PARAMS, "支付参数异常，没有pmode字段", null);
			return;
		}
		requestPay(act, params, pmode);
	}

	/**
	 * 向pmode对应的插件请求支付。未初始化(20100/-4)、需要登录而未登录(20100/-3)、
	 * 调用异常(20100/-2)时经onPayFailed返回，结果由插件经IAPListener返回。
	 */
	@Override
	public void requestPay(Activity act, String params, String pmode) {
		mDebug.i("GodSDKIAP.requestPay params == " + params + ", pmode = " + pmode);
		// Checked before pmode is resolved, so SDK_NOT_INIT is reported even for an unknown pmode.
		if (!GodSDK.getInstance().isInitSuccess()) {
			postPayFailed(CallbackStatus.IAPStatus.PAY_FAILED,
					CallbackStatus.IAPStatus.SDK_NOT_INIT, "支付失败，GodSDK未初始化", pmode);
			return;
		}
		try {
			Object iapObject = getIAPObjectByPmode(pmode);
			// This returns a login tag, not a boolean, and empty means no login is needed.
			// Example: "wx" makes payment depend on GodSDKAccount.isLogined(act, "wx").
			String loginTag = (String) ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL,
					"isLoginRequired", null, iapObject, null);
			if (!TextUtils.isEmpty(loginTag)
					&& !GodSDKAccount.getInstance().isLogined(act, loginTag)) {
				postPayFailed(CallbackStatus.IAPStatus.PAY_FAILED,
						CallbackStatus.IAPStatus.NOT_LOGININED, "支付失败，请先登录" + loginTag, pmode);
				return;
			}
			ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL, "pay",
					new Class[] { Activity.class, String.class, IAPListener.class }, iapObject,
					new Object[] { act, params, mIAPListener });
		} catch (Exception e) {
			mDebug.e("GodSDKIAP.requestPay Exception", e);
			postPayFailed(CallbackStatus.IAPStatus.PAY_FAILED,
					CallbackStatus.IAPStatus.EXCEPTION, "请求支付异常", pmode);
		}
	}

	@Override
	public void requestPayDirectly(Activity act, String params) {
		// Takes the same path as requestPay; the two are not handled separately.
		requestPay(act, params);
	}

	@Override
	public void requestPayDirectly(Activity act, String params, String pmode) {
		requestPay(act, params, pmode);
	}

	@Override
	public Object callSpecialMethod(String pmode, String method, Map params,
			SpecialMethodListener methodListener) {
		try {
			Object iapObject = getIAPObjectByPmode(pmode);
			return ReflectUtils.invokeMethod(iapObject.getClass().getName(), method,
					new Class[] { Map.class, SpecialMethodListener.class }, iapObject,
					new Object[] { params, methodListener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + method + " Exception", e);
			// Unlike the account manager, no extras are passed here.
			GodSDK.postSpecialMethodFailed(methodListener, null);
		}
		return null;
	}

	@Override
	public Object callSpecialMethod(String method, Map params,
			SpecialMethodListener methodListener) {
		String pmode = getDefaultPmode();
		// Without a payment plugin this returns null and makes no listener callback.
		if (TextUtils.isEmpty(pmode)) {
			return null;
		}
		return callSpecialMethod(pmode, method, params, methodListener);
	}

	@Override
	public boolean isSupportMethod(String method) {
		String pmode = getDefaultPmode();
		if (TextUtils.isEmpty(pmode)) {
			return false;
		}
		return isSupportMethod(pmode, method);
	}

	/**
	 * pmode对应插件的支付类有method(Map, SpecialMethodListener)时为true
	 */
	@Override
	public boolean isSupportMethod(String pmode, String method) {
		try {
			return ReflectUtils.getMethod(getIAPObjectByPmode(pmode).getClass().getName(),
					method, new Class[] { Map.class, SpecialMethodListener.class }) != null;
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			return false;
		}
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.IAP;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}
}
