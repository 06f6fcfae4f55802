/*
 * Plugs SMS-based payment into the SDK. getPluginByType hands out a single BarecodePayIAP, whose
 * pay method parses a JSON string, validates it, and then either shows a confirmation dialog or
 * sends the SMS straight away. The SMS outcome, a dialog cancel, a validation error and an
 * exception all end in responsePayInfo. That method posts one success or failure callback to the
 * stored listener on the main thread. initSDK copies the pmode and UI mode from config into static
 * fields of BarecodeConstants; before it runs, the defaults declared there apply.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.godsdk.barecode.GodSDKRechargeDialog;
import com.lanveria.godsdk.barecode.GodSDKSmsUtil;
import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * GodSDK 裸码支付的代码实现
 */
public class BareCodePaySDK implements SDKPluginProtocol {
	/**
	 * The one IAP instance returned for every IAP request, so all pay calls share its listener
	 * field.
	 */
	private BarecodePayIAP mBareCodePayIAP = new BarecodePayIAP();
	/**
	 * Guards only the hand-off to GodSDK.runOnMainThread in responsePayInfo, not the listener call
	 * itself.
	 */
	public Object mutex = new Object();

	/**
	 * 
	 * 实现IAPPluginProtocol, GodSDK 裸码支付的支付内部实现类
	 */
	public class BarecodePayIAP implements IAPPluginProtocol {

		@Override
		public void pay(Activity activity, String extra, IAPListener listener) {
			GodSDK.getInstance().getDebugger().i("----BareCodePay params="+extra);
			// Each pay call reports to the listener it passed in.
			mPayListener = listener;
			boolean argsVerify = true;
			String argsErrorInfo = "";
			try {
				JSONObject jsonResult = new JSONObject(extra);
				String orderid = jsonResult.optString("orderid","");
				String address = jsonResult.getString("address");
				String content = jsonResult.getString("content");
				// A "customize" key in the JSON overrides the UI_CUSTOMIZED default from initSDK;
				// true skips the built-in dialog.
				boolean isNeedCustomize = jsonResult.has("customize")? jsonResult.getBoolean("customize"):BarecodeConstants.UI_CUSTOMIZED;
				// In customized mode, pamount and pname may be absent and get placeholder values.
				// Otherwise getString throws JSONException when either is missing, as it does for
				// address and content. The catch reports that as 20103 with sub-status -1.
				String pamount = isNeedCustomize?jsonResult.optString("pamount", "customize-pamount"):jsonResult.getString("pamount");
				String pname = isNeedCustomize?jsonResult.optString("pname", "customize-pname"):jsonResult.getString("pname");
				// check params
				if (TextUtils.isEmpty(address)) {
					argsErrorInfo += "消息的目标地址 address 不能为empty";
					argsVerify = false;
				}
				if (TextUtils.isEmpty(content)) {
					argsErrorInfo += "消息的内容，即消息要发送的数据，content不能为empty";
					argsVerify = false;
				}

				// An empty orderid only adds text to argsErrorInfo. It leaves argsVerify true, so
				// the payment still goes ahead.
				if(TextUtils.isEmpty(orderid)){
					argsErrorInfo += " 订单号不能为empty";
				}
				if (!isNeedCustomize && (TextUtils.isEmpty(pamount) || TextUtils.isEmpty(pname))) {
					argsErrorInfo += "用户未选择页面定制，即采用GodSDK提供的默认界面，则商品的名字或者价格不能为empty";
					argsVerify = false;
				}
				GodSDK.getInstance().getDebugger().i("----BareCodePay 参数校验 argsVerify="+argsVerify);
				if (argsVerify) {
					if(!isNeedCustomize){
						// Dialog path, with the price shown as pamount plus "元" (e.g. "6" shows
						// "6元"). Confirm sends the SMS; cancel reports main 20101, sub 2, which
						// lands in onPayFailed.
						GodSDKRechargeDialog.show(activity, pname, pamount+"元", new Runnable() {
							public void run() {
								sendSMS(activity, content, address);
							}
						}, new Runnable() {
							public void run() {
								responsePayInfo(20101, 2, "sms user cacel pay", null);
							}
						});
					}else{
						// Customized path: no dialog, the SMS goes out on a new thread.
						startPay(activity, content, address);
					}
				} else {
					// Validation failure uses 20103 as both main and sub status, with every
					// collected message appended.
					responsePayInfo(20103, 20103, "sms arg verify error:" + argsErrorInfo, null);
				}
			} catch (Exception e) {
				String payExceptionInfo = printExceptionMsg(e);
				GodSDK.getInstance().getDebugger().i("----BareCodePay params exception="+payExceptionInfo);
				// Missing JSON keys or malformed JSON arrive here; the full stack text becomes
				// part of the message.
				responsePayInfo(20103, -1, "sms exception:" + payExceptionInfo, null);
			}
		}
		
		//裸码支付的开发人员可以根据传入的参数开发基于裸码短信的充值界面
		private void startPay(final Activity activity, final String content, final String address) {	
			new Thread(new Runnable() {
				public void run() {
					sendSMS(activity, content, address);
				}
			}).start();
		}
		/**
		 * 
		 * @Description: 发送短信 
		 * @param msg 短信内容
		 * @param destAddr 电话号码
		 */
		public void sendSMS(Context context, String msg, String destAddr) {
			// Maps the SMS outcome to a main status (20000 sent, 20101 cancelled, 20100 failed)
			// and passes count as the sub-status.
			GodSDKSmsUtil.onSendSms(context, destAddr, msg, new GodSDKSmsUtil.SendSmsCallBack() {

				@Override
				public void sendSuccesfully(int count) {
					responsePayInfo(20000, count, "sms sendSuccesfully", null);
				}

				@Override
				public void sendCancel(int count) {
					responsePayInfo(20101, count, "sms sendCancel", null);
				}

				@Override
				public void sendFailed(int count) {
					responsePayInfo(20100, count, "sms sendFailed", null);
				}

			});
		}

		/**
		 * 
		 * @Description: 支付结果通知 
		 */
		public void responsePayInfo(final int mainStatu, final int subStatu, final String msg, final Map extras) {

			// Builds a CallbackStatus on the main thread. Only main status 20000 goes to
			// onPaySuccess; every other code, e.g. 20101 for a cancel, goes to onPayFailed. A null
			// listener drops the result.
			synchronized (mutex) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						if (mPayListener != null) {
							CallbackStatus status = CallbackStatus.obtain();
							status.setMainStatus(mainStatu);
							status.setSubStatus(subStatu);
							status.setMsg(msg);
							status.setExtras(extras);
							if (mainStatu == 20000) {
								mPayListener.onPaySuccess(status,getPmode() );
							} else {
								mPayListener.onPayFailed(status,getPmode());
							}

						}
					}
				});
			}
		}

		/**
		 * Read when a result is posted, not when pay starts, so it holds whichever listener the
		 * last pay call passed in.
		 */
		private IAPListener mPayListener = null;

		@Override
		public String isLoginRequired() {
			return null;
		}

		@Override
		public String getPmode() {
			return BarecodeConstants.THIRD_BARE_PMODE;
		}

		/**
		 * Writes the stack trace of e, then of each cause in turn, into one string for the failure
		 * message.
		 */
		public String printExceptionMsg(Throwable e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Throwable t = e.getCause();
			while (t != null) {
				t.printStackTrace(pw);
				t = t.getCause();
			}
			pw.close();

			return sw.toString();
		}
	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> config, SDKListener listener) {
		GodSDK.getInstance().getDebugger().i("BareCode begin init");
		// A missing THIRD_BARE_PMODE key sets the pmode to null. The field is static, so the value
		// applies to every instance.
		BarecodeConstants.THIRD_BARE_PMODE = (String) config.get("THIRD_BARE_PMODE");
		// Boolean.valueOf yields true only for "true" in any letter case, so any other string
		// selects the built-in dialog. An absent key keeps the current value.
		BarecodeConstants.UI_CUSTOMIZED = config.get("UI_CUSTOMIZED")!=null?Boolean.valueOf((String) config.get("UI_CUSTOMIZED")):BarecodeConstants.UI_CUSTOMIZED;
		GodSDK.getInstance().getDebugger().i("-------->initSDK Constants.THIRD_BARE_PMODE="+BarecodeConstants.THIRD_BARE_PMODE+";"+
		"Constants.UI_CUSTOMIZED="+BarecodeConstants.UI_CUSTOMIZED);
		return true;
	}

	@Override
	public void release(Activity activity) {

	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {

	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeCycleListener;
	}

	/**
	 * Every lifecycle callback here does nothing.
	 */
	private ActivityLifeCycleListener mLifeCycleListener = new ActivityLifeCycleListener() {
		@Override
		public void onResume(Activity activity) {

		}

		@Override
		public void onPause(Activity activity) {

		}

		@Override
		public void onNewIntent(Activity activity, Intent intent) {

		}

		@Override
		public void onDestroy(Activity activity) {

		}

		@Override
		public void onCreate(Activity activity) {

		}

		@Override
		public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

		}

		@Override
		public void onStop(Activity activity) {

		}

		@Override
		public void onStart(Activity activity) {

		}

		@Override
		public void onRestart(Activity activity) {

		}

	};

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		// Only IAP is supported; any other type gives null.
		switch (type) {
			case IAP:
				return mBareCodePayIAP;
			default:
				return null;
		}
	}
}
