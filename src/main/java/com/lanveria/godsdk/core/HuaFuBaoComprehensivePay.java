/*
 * Bridges the GodSDK plugin protocol to the UpPay payment library. `getPluginByType` hands out
 * either this object or the inner IAP object. `pay` parses the JSON order, builds a parameter map
 * and stores the caller's listener in the static `mIapListener`, then calls `UpPay.setUpRequest`.
 * Results come back through the UpPayListener callbacks (`onResult`, `onError`) or through
 * `onActivityResult` with request code 5554. Success and failure are funnelled into the static
 * `onPaySuccess`/`onPayFailed`, which report once and then clear the shared listener under the
 * `HFPAY_PMODE` lock.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.dallanex.huafubao.UpPay;
import com.dallanex.huafubao.UpPayListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话付宝综合支付插件
 * 
 */
public class HuaFuBaoComprehensivePay implements SDKPluginProtocol {

	/**
	 * 支付Tag
	 */
	public static final String HFPAY_PMODE = "349";

	/**
	 * 支付监听
	 */
	private static IAPListener mIapListener = null;

	/**
	 * 话付宝综合支付IAP
	 */
	private HuaFuBaoComprehensivePayIAP mHfPayIAP = new HuaFuBaoComprehensivePayIAP();

	/**
	 * A non-static inner class, so each instance belongs to one outer plugin. It implements both
	 * the IAP protocol and UpPayListener, which lets `pay` pass it to UpPay as the result
	 * callback.
	 */
	public class HuaFuBaoComprehensivePayIAP implements IAPPluginProtocol,
			UpPayListener {

		/**
		 * Passed as the second argument of `setUpRequest`; nothing in this class changes it.
		 */
		boolean isNetQuery = true;

		@Override
		public String getPmode() {
			return HFPAY_PMODE;
		}

		@Override
		public String isLoginRequired() {
			// Null means payment needs no login, following the ILoginRequired contract.
			return null;
		}

		@Override
		public void pay(Activity act, String msg, IAPListener listener) {
			try {
				GodSDK.getInstance().getDebugger()
						.i("pay start params: " + msg);
				// `getString` throws JSONException when merid, goodsid, goodsname, amount or
				// goodsinfo is missing, sending control to the catch block. The `optString` keys
				// fall back to "" or their given default instead.
				JSONObject jsonResult = new JSONObject(msg);

				UpPay upPay = new UpPay(act, HuaFuBaoComprehensivePayIAP.this);

				String merid = jsonResult.getString("merid");
				String goodsid = jsonResult.getString("goodsid");
				String goodsname = jsonResult.getString("goodsname");
				// When absent this is "", and that empty value also becomes the default for
				// merpriv below.
				String orderid = jsonResult.optString("orderid");
				String orderdate = jsonResult.optString("date");
				// The pattern yields 14 characters; `substring(0, 8)` keeps only the yyyyMMdd
				// part.
				if (TextUtils.isEmpty(orderdate)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
					orderdate = sdf.format(new Date()).substring(0, 8);
				}
				// 金额以分为单位，末尾拼接00
				String amount = jsonResult.getString("amount") + "00";
				// 默认使用orderid
				String merpriv = jsonResult.optString("merpriv", orderid);
				String expand = jsonResult.optString("expand", "");
				String goodsinfo = jsonResult.getString("goodsinfo");
				String channelid = jsonResult.optString("channelid", "");
				String appid = jsonResult.optString("appid", "");
				String mobileid = jsonResult.optString("mobileid", "");
				String ordertime = jsonResult.optString("ordertime", "");
				String logourl = jsonResult.optString("logourl", "");
				String skinid = jsonResult.optString("skinid", "1");

				Map<String, String> map = new HashMap<String, String>();
				map.put("merid", merid);
				map.put("goodsid", goodsid);
				map.put("goodsname", goodsname);
				map.put("orderid", orderid);
				map.put("orderdate", orderdate);
				map.put("amount", amount);
				map.put("merpriv", merpriv);
				map.put("expand", expand);
				map.put("goodsinfo", goodsinfo);
				map.put("channelid", channelid);
				map.put("appid", appid);
				map.put("mobileid", mobileid);
				map.put("ordertime", ordertime);
				map.put("logourl", logourl);
				map.put("skinid", skinid);

				// The listener is stored only after parsing succeeds, and before the request
				// starts, so callbacks can find it. Only one listener is held: a second pay before
				// the first result replaces it.
				synchronized (HFPAY_PMODE) {
					mIapListener = listener;
				}
				upPay.setUpRequest(map, isNetQuery);
			} catch (JSONException e) {
				printExceptionMsg(e, "HuaFuPayIAP支付异常：");
				// This reports to the listener parameter, because the static field was never set
				// for this call.
				if (listener != null) {
					GodSDK.runOnMainThread(new Runnable() {

						@Override
						public void run() {
							CallbackStatus status = CallbackStatus.obtain();
							status.setMainStatus(20100);
							status.setSubStatus(20103);
							status.setMsg("HuaFuPayIAP支付参数错误");
							listener.onPayFailed(status, getPmode());

						}
					});

				}
			}
		}

		@Override
		public boolean onError(int what, final String msg) {
			GodSDK.getInstance().getDebugger()
					.i("onError,code: " + what + ";msg: " + msg);
			// 返回true时由插件回调支付失败
			boolean isResponse = false;
			// Codes 5, 6 and 7 give true, so the plugin itself reports failure. Codes 1, 2, 4, 8
			// and any other value give false.
			switch (what) {
			case 1:
				isResponse = false;
				break;
			case 2:
				isResponse = false;
				break;
			case 4:
				isResponse = false;
				break;
			case 5:
				isResponse = true;
				break;
			case 6:
				isResponse = true;
				break;
			case 7:
				isResponse = true;
				break;
			case 8:
				isResponse = false;
				break;
			default:
				break;
			}
			if (isResponse && mIapListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(20103);
						status.setMsg(msg);
						mIapListener.onPayFailed(status, getPmode());
					}
				});
			}
			return isResponse;
		}

		/**
		 * Maps the boolean straight onto the shared success or failure path.
		 */
		public void onResult(boolean isSucc) {

			GodSDK.getInstance().getDebugger().i("onResult: " + isSucc);

			if (isSucc) {// 支付成功
				onPaySuccess();
			} else {
				onPayFailed();
			}
		}

		@Override
		public void onResult(String resultCode, String resCde) {

			// "0" means success; any other code, including null, is treated as failure because
			// `"0".equals(null)` is false.
			GodSDK.getInstance().getDebugger()
					.i("onResul,result: " + resultCode + ";orderId :" + resCde);
			/** 0：支付成功 其它：支付失败  **/
			if ("0".equals(resultCode)) {// 支付成功
				onPaySuccess();
			} else {// 支付失败
				onPayFailed();
			}
 
		}
	}

	/**
	 * 支付成功
	 */
	public static void onPaySuccess() {
		// Runs on the caller's thread. It clears the listener even when it is null, so each stored
		// listener gets at most one result.
		synchronized (HFPAY_PMODE) {
			if (mIapListener != null) {
				CallbackStatus status = CallbackStatus.obtain();
				status.setMainStatus(20000);
				status.setSubStatus(20000);
				status.setMsg("支付成功");
				mIapListener.onPaySuccess(status, HFPAY_PMODE);
			}
			mIapListener = null;
		}
	}

	/**
	 * 支付失败
	 */
	public static void onPayFailed() {
		// Shares the lock with `pay` and `onPaySuccess`, so storing, reporting and clearing never
		// interleave.
		synchronized (HFPAY_PMODE) {
			if (mIapListener != null) {
				CallbackStatus status = CallbackStatus.obtain();
				status.setMainStatus(20100);
				status.setSubStatus(20100);
				status.setMsg("支付失败");
				mIapListener.onPayFailed(status, HFPAY_PMODE);
			}
			mIapListener = null;
		}
	}

	@Override
	public boolean initSDK(Activity activity,
			Map<String, String> pluginsConfigMap, SDKListener listener) {

		// Nothing to set up; initialisation always reports success.
		return true;
	}

	@Override
	public void release(Activity activity) {

	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		// Of the lifecycle hooks, only `onActivityResult` has behaviour.
		return mLifeCycleListener;
	}

	private ActivityLifeCycleListener mLifeCycleListener = new ActivityLifeCycleListener() {

		@Override
		public void onStop(Activity act) {

		}

		@Override
		public void onStart(Activity act) {

		}

		@Override
		public void onResume(Activity act) {

		}

		@Override
		public void onRestart(Activity act) {

		}

		@Override
		public void onPause(Activity act) {

		}

		@Override
		public void onNewIntent(Activity act, Intent int1) {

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
			GodSDK.getInstance().getDebugger()
					.i("onActivityResult requestCode: " + requestCode);
			// 获取到支付返回结果
			if (requestCode == 5554) {
				// Null result data counts as failure.
				boolean succ;
				if (data == null) {
					succ = false;
					onPayFailed();
				} else {
					// Bundle `getBoolean` yields false when the "succ" extra is absent, which also
					// lands on failure.
					succ = data.getExtras().getBoolean("succ");
					GodSDK.getInstance().getDebugger()
							.i("onActivityResult succ: " + succ);
					if (succ) {// 支付成功
						onPaySuccess();
					} else {
						onPayFailed();
					}
				}
			}
		}
	};

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {

	}

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		Object plugin = null;
		// Plugin types other than IAP and SDK fall through and return null.
		switch (type) {
		case IAP:
			plugin = mHfPayIAP;
			break;
		case SDK:
			plugin = this;
			break;
		}
		return plugin;
	}

	/**
	 * Prints the trace of `e` and then of each nested cause into one buffer. It logs the buffer as
	 * an error prefixed with `msg` and "-->"; `String.valueOf` turns a null `msg` into "null".
	 */
	private void printExceptionMsg(Throwable e, String msg) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Throwable ee = e.getCause();
		while (ee != null) {
			ee.printStackTrace(pw);
			ee = ee.getCause();
		}
		pw.close();
		String e_msg = sw.toString();

		GodSDK.getInstance().getDebugger()
				.e(new StringBuilder(String.valueOf(msg)).append("-->").append(e_msg).toString());

	}
}
