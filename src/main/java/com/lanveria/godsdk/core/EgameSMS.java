/*
 * Connects the EgamePay telecom SDK as an IAP plugin: initSDK initialises EgamePay, and
 * getPluginByType returns one shared EgameSMSIAP. Its pay method reads orderid and price from JSON
 * and hands them to EgamePay.pay as cpParams and toolsPrice. It turns the success, failure and
 * cancel callbacks, plus validation errors and exceptions, into responseCallbackPay calls.
 * responseCallbackPay then posts a CallbackStatus to the latest listener on the main thread.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 *		电信支付实现类
 */
public class EgameSMS implements SDKPluginProtocol {

	/**
	 * The pmode reported with every pay result of this plugin.
	 */
	public final static String PMODE = "34";

	/**
	 *
	 * 电信支付实现类(实现IAPPluginProtocol)
	 */
	public class EgameSMSIAP implements IAPPluginProtocol {

		/**
		 * The listener of the latest pay call.
		 */
		private IAPListener mPayListener;

		@Override
		public String isLoginRequired() {
			return null;
		}

		@Override
		public String getPmode() {
			return PMODE;
		}

		/**
		 * Does nothing when no listener is set. Main 20000 goes to onPaySuccess and 20100 to
		 * onPayFailed; any other main code reaches neither, and every caller here uses one of the
		 * two.
		 */
		public void responseCallbackPay(final int main, final int sub, final String msg, final Map<String, Object> extra) {
			if (mPayListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(main);
						status.setSubStatus(sub);
						status.setMsg(msg);
						status.setExtras(extra);
						if (main == 20000) {
							mPayListener.onPaySuccess(status, getPmode());
						} else if (main == 20100) {
							mPayListener.onPayFailed(status, getPmode());
						}
					}
				});
			}
		}

		@Override
		public void pay(Activity activity, String params, final IAPListener listener) {
			GodSDK.getInstance().getDebugger().d("------>EgameSMS pay method params:" + params);
			// Stored before validation, so argument errors also reach this listener.
			mPayListener = listener;
			try {
				JSONObject json = new JSONObject(params);
				String orderid = json.optString("orderid");
				// optInt falls back to -1 when price is missing or not a number, and -1 is the
				// value validation rejects. A missing orderid becomes an empty string.
				int price = json.optInt("price", -1);
				boolean argValidate = true;
				String argErrorMsg = "";
				if (TextUtils.isEmpty(orderid)) {
					argValidate = false;
					argErrorMsg += "pay arg orderid is null or ''";
				}
				if (price == -1) {
					argValidate = false;
					argErrorMsg += "pay arg price is -1";
				}

				if (argValidate) {
					HashMap<String, String> payParams = new HashMap<String, String>();
					payParams.put("cpParams", orderid); // 订单号
					payParams.put("toolsPrice", String.valueOf(price)); // 计费点价格
					GodSDK.getInstance().getDebugger().d("------>EgameSMS start pay");
					EgamePay.pay(activity, payParams, new EgamePayListener() {

						@Override
						public void paySuccess(Map<String, String> payParams) {
							GodSDK.getInstance().getDebugger().d("------>EgameSMS paySuccess ");
							String msg = "pay success , alias:" + (payParams.containsKey("toolsPrice") ? payParams.get("toolsPrice"):"");
							// Success sets both main and sub status to 20000; the message carries
							// the toolsPrice echoed back in the callback map.
							responseCallbackPay(20000, 20000, msg, null);
						}

						@Override
						public void payFailed(Map<String, String> payParams, int errorInt) {
							GodSDK.getInstance().getDebugger().e("EgameSMSIAP payment failed 支付失败：错误代码：" + errorInt);
							HashMap<String,String> values = new HashMap<String,String>();
							values.put("errorInt", errorInt + "");
							// A failure is reported only when a listener was passed. The
							// sub-status is EgamePay's errorInt, and the message lists every
							// returned key-value pair.
							if(listener!=null){
								GodSDK.getInstance().getDebugger().d("------>EgameSMS payFailed code:" + errorInt);

								StringBuffer sb = new StringBuffer();
								Iterator<Map.Entry<String, String>> iter = payParams.entrySet().iterator();
								while (iter.hasNext()) {
									Map.Entry<String, String> entry = iter.next();
									sb.append("key:" + entry.getKey() + "<--->val:" + entry.getValue());
								}

								GodSDK.getInstance().getDebugger().d("------>EgameSMS payFailed params:" + sb.toString());
								String msg = "pay failed :" + sb.toString();
								responseCallbackPay(20100, errorInt, msg, null);
							}
						}

						@Override
						public void payCancel(Map<String, String> payParams) {
							GodSDK.getInstance().getDebugger().e("EgameSMSIAP payment cancelled");
							String msg = "pay cacel , alias:" + (payParams.containsKey("toolsPrice") ? payParams.get("toolsPrice"):"");
							// A cancel is reported as failure 20100 with sub-status 20101.
							responseCallbackPay(20100, 20101, msg, null);
						}
					});
				} else {
					GodSDK.getInstance().getDebugger().e("EgameSMSIAP 支付参数校验错误");
					String msg = "EgameSMSIAP 支付参数校验错误:" + argErrorMsg;
					responseCallbackPay(20100, 20103, msg, null);
				}
			} catch (Exception e) {
				GodSDK.getInstance().getDebugger().e("EgameSMSIAP支付异常", e);
				String msg = "pay faield,EgameSMSIAP支付参数错误  exception :" + e.getMessage();
				// Validation errors and exceptions both use main 20100 with sub 20103; getMessage
				// may be null, so the text can end in "null".
				responseCallbackPay(20100, 20103, msg, null);
			}
		}
	}

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		// Only IAP returns the plugin; other types give null.
		switch (type) {
			case IAP:
				return mEgameIAP;
			default:
				return null;
		}
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return null;
	}

	@Override
	public void release(Activity activity) {

	}

	/**
	 * Initialises EgamePay with the activity and always reports success.
	 */
	@Override
	public boolean initSDK(Activity activity, Map<String, String> config, SDKListener listener) {
		// 完成SDK初始化工作
		EgamePay.init(activity);
		return true;
	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {

	}

	/**
	 * The single instance given out for IAP, so its mPayListener is shared by all pay calls.
	 */
	private EgameSMSIAP mEgameIAP = new EgameSMSIAP();
}
