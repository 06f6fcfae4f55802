/*
 * Wraps the imported Utils payment singleton as an SDK plugin whose only plugin is an in-app
 * purchase handler. initSDK registers a result listener that only logs, then reports success on
 * the main thread. UniPayIAP.pay parses JSON params, trims the pay code and forces the order id to
 * 24 characters, then calls payOnline with an UnipayResult. UnipayResult maps the library's flag
 * to onPaySuccess or onPayFailed. Those methods deliver to the listener saved by the latest pay
 * call, on the main thread, tagged with UNIPAY_SPECIAL_PMODE.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.unicom.dcLoader.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONObject;

public class UniPaySpecial implements SDKPluginProtocol {
	public static final String UNIPAY_SPECIAL_PMODE = "109";
	/**
	 * One IAP instance is created with the plugin and returned on every IAP request, so its saved
	 * listener persists across pay calls.
	 */
	private UniPayIAP mUniPayIAP = new UniPayIAP();
	
	@Override
	public Object getPluginByType(PluginType pluginType)
			throws Exception {
		IAPPluginProtocol iap = null;
		// Only PluginType.IAP yields a plugin; every other type gets null.
		switch (pluginType) {
		case IAP:
			iap = mUniPayIAP;
			break;
		default:
			iap = null;
			break;
		}
		return iap;
	}
	
	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener()
	{
		return null;
	}

	@Override
	public boolean initSDK(Activity activity,
			Map<String, String> sdkParams, SDKListener initListener) {
		
		GodSDK.getInstance().getDebugger().i("UniPaySpecial initSDK method is goin");
		// This listener only logs; purchase outcomes arrive through the UnipayResult passed to
		// each payOnline call instead.
		Utils.getInstances().initPayContext(activity, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int flag, int flag1,
					String error) {
				GodSDK.getInstance().getDebugger().d("WoSDK initSDK initPayContext paycode = " +
						paycode + "  flag1=" + flag1 + " error=" + error);
			}
		});
		// Success is reported without checking anything that initPayContext did.
		responseInitSucceed(initListener);
		return true;
	}
	
	private void responseInitSucceed(final SDKListener listener) {
		// Posted to the main thread so onInitSuccess runs there whatever thread called initSDK; a
		// null listener makes the task a no-op.
		final Runnable task = new Runnable() {
			public void run() {
				if(listener != null) {
					CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(0);
					status.setSubStatus(0);
					status.setMsg("init success");
					listener.onInitSuccess(status);
				}
			}
		};
		GodSDK.runOnMainThread(task);
	}
	
	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener quitListener) {
		
	}

	@Override
	public void release(Activity activity) {
		
	}
	
	/**
	 * Builds one string holding the stack trace of e followed by the trace of each cause in its
	 * chain, for use in failure messages.
	 */
	public String printExceptionMsg(Throwable e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		return sw.toString();
	}
	
	public class UniPayIAP implements IAPPluginProtocol
	{
		/**
		 * Overwritten by each pay call; results from the library go to whichever listener was set
		 * last.
		 */
		IAPListener mIAPListener;
		private boolean mHasInit = false;
		
		/**
		 * Does nothing when no pay call has set a listener yet.
		 */
		public void onPaySuccess(final String msg)
		{
			if(null != mIAPListener) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20000);
						status.setSubStatus(20000);
						status.setMsg(msg);
						mIAPListener.onPaySuccess(status, UNIPAY_SPECIAL_PMODE);
					}
				});
			}
		}
		
		/**
		 * The main status is fixed; callers pick subStatus: 20100 for failure, 20101 for cancel,
		 * 20103 for bad parameters.
		 */
		public void onPayFailed(final int subStatus, final String errorInfo)
		{
			if(null != mIAPListener) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(subStatus);
						status.setMsg(errorInfo);
						mIAPListener.onPayFailed(status, UNIPAY_SPECIAL_PMODE);
					}
				});
			}
		}
		
		@Override
		public String getPmode() {
			return UNIPAY_SPECIAL_PMODE;
		}

		@Override
		public String isLoginRequired() {
			return null;
		}

		@Override
		public void pay(Activity activity, String params, IAPListener listener) {
			GodSDK.getInstance().getDebugger().i("--->UniPayIAP pay params= " + params);
			// Saved before parsing so the failure report in the catch block has a listener to
			// reach.
			mIAPListener = listener;
			try {
				JSONObject jsonObject = new JSONObject(params);
				// A missing customCode or porder makes getString throw JSONException, caught below
				// and reported as parameter failure 20103.
				String customCode = jsonObject.getString("customCode");
				String mExtendOrderId = jsonObject.getString("porder");
				GodSDK.getInstance().getDebugger().i("porder.length:" + mExtendOrderId.length());
				mExtendOrderId = handleOrderId(mExtendOrderId);
				int length = customCode.length();
				// Keeps only the last three characters, e.g. "100012" becomes "012"; shorter codes
				// pass through whole.
				if (length >= 3) {
					customCode = customCode.substring(length - 3, length);
				} else {
					customCode= customCode.substring(0, length);
				}
				Utils.getInstances().payOnline(activity, customCode, "0",
						mExtendOrderId, new UnipayResult());
			} catch (Exception e) {
				// Reported only when a listener was given; onPayFailed reads mIAPListener, which
				// was just set to this same listener.
				if(listener != null) {
					String expectionMsg = printExceptionMsg(e);
							onPayFailed(20103, "WO支付参数错误:" + expectionMsg);
				}
			}
		}
		
		/**
		 * Normalises to exactly 24 characters: longer ids keep their last 24, shorter ones get
		 * zeros appended on the right, e.g. "A123" (4 chars) becomes "A123" followed by 20 zeros.
		 */
		private String handleOrderId(String orderId) {
			String mOrderId;
			if (orderId.length() > 24) {
				mOrderId = orderId.substring(orderId.length() - 24);
			} else if (orderId.length() < 24) {
				int oLength = orderId.length();
				int addLenth = 24 - oLength;
				StringBuffer sbBuffer = new StringBuffer();
				for (int i = 0; i < addLenth; i++) {
					sbBuffer.append("0");
				}
				mOrderId = orderId + sbBuffer.toString();
			} else {
				mOrderId = orderId;
			}
			
			GodSDK.getInstance().getDebugger().i("--->UniPayIAP pay mOrderId= " + mOrderId);
			return mOrderId;
		}
		
		class UnipayResult implements Utils.UnipayPayResultListener {
			@Override
			public void PayResult(String paycode, int flag, int flag1,
					String error) {
				GodSDK.getInstance().getDebugger().i("--->UniPayIAP paycode == " + paycode + ";flag=" + flag +";error=" + error);
				// Flag 1 is success, 2 failure, 3 cancel; any other flag is only logged above and
				// produces no callback.
				switch (flag) {
				case 1:
					onPaySuccess("WO支付成功!payCode="+paycode+",flag="+flag+",flag1="+flag1);
					break;
				case 2:
					onPayFailed(20100,
							"WO支付失败! payCode="+paycode+",flag="+flag+",flag1="+flag1+",error="+error);
					break;
				case 3:
					onPayFailed(20101,
							"WO支付取消! payCode="+paycode+",flag="+flag+",flag1="+flag1+",error="+error);
					break;
				default:
					break;
				}
			}
		}
	}
}
