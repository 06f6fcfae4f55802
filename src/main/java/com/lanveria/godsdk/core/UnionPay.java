/*
 * Exposes another payment SDK as a plugin: getPluginByType hands out an IAP object, and
 * getActivityLifeCycleListener supplies a listener whose only working hook is onActivityResult.
 * initSDK derives UnionpayUtils.MODE from the "mode" param, and UnionpayUtils.pay later passes it
 * on. UnionPayIAP.pay stores the caller's listener in the outer mIAPListener and starts payment
 * with the "tn" value. The result comes back through onActivityResult, which reads the
 * "pay_result" extra and calls onPaySuccess or onPayFailed. Callbacks are posted to the main
 * thread, and the listener field is set under a lock on the UNIONPAY_PMODE string.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPay implements SDKPluginProtocol  {

	public static final String UNIONPAY_PMODE = "198";
	private UnionPayIAP mUnionPayIAP = null;
	/**
	 * Held by the outer class rather than the IAP object so onActivityResult can reach the
	 * listener set by the most recent pay call.
	 */
	private IAPListener mIAPListener;
	private ActivityLifeCycleListener mLifeListener = null;
	
	public UnionPay() {
		mUnionPayIAP= new UnionPayIAP();
		// Only onActivityResult acts; the other lifecycle hooks are empty.
		mLifeListener = new ActivityLifeCycleListener() {
			
			@Override
			public void onStop(Activity activity) {
				
			}
			
			@Override
			public void onStart(Activity activity) {
				
			}
			
			@Override
			public void onResume(Activity activity) {
				
			}
			
			@Override
			public void onRestart(Activity activity) {
				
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
			public void onActivityResult(Activity activity, int requestCode,
					int resultCode, Intent data) 
			{
				// A null intent, missing extras or an empty pay_result produce no callback at all.
				if(data != null) {
					try {
						GodSDK.getInstance().getDebugger().d("UnionPay onActivityResult requestCode ="+requestCode+" resultCode=" + resultCode + " data=" + data);
					    Bundle extras = data.getExtras();
					    if(extras == null) {
					    	return;
					    }
					    
				        String str = extras.getString("pay_result");
				        if (!TextUtils.isEmpty(str)) {
				            // Matching ignores case; values other than success, fail or cancel are
				            // ignored.
				            if (str.equalsIgnoreCase("success")) 
				            {
				            	onPaySuccess();
				            }
				            else if (str.equalsIgnoreCase("fail")) 
				            {
				            	onPayFailed(20100, "UnionPay支付失败，resultCode=" + resultCode);
				            }
				            else if (str.equalsIgnoreCase("cancel")) 
				            {
				            	onPayFailed(20101, "UnionPay支付失败，支付取消");
				            }
				        }
					} catch (Exception e) {
						// Exceptions here are only printed, so a failure while reading the result
						// never reaches the pay listener.
						e.printStackTrace();
					}
				}
			}
		};
	}
	
	@Override
	public Object getPluginByType(PluginType pluginType)
			throws Exception {
		UnionPayIAP iap = null;
		switch (pluginType) {
		case IAP:
			iap = mUnionPayIAP;
			break;
		default:
			iap = null;
			break;
		}
		return iap;
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeListener;
	}
	
	@Override
	public boolean initSDK(Activity activity,
			Map<String, String> sdkParams, SDKListener initListener) {
		
		try
		{
			final String strEnver = sdkParams.get("mode");
			final String strCurMode = strEnver.substring(0, 1);
			
			// Only the first character of "mode" is used and it must parse as an integer, e.g. "1"
			// gives MODE "00" and "2" gives "01". A non-digit first character throws
			// NumberFormatException, which is reported through onInitFailed and returns false.
			UnionpayUtils.MODE = "0" + (Integer.parseInt(strCurMode) - 1);
			
		    onInitSuccess(initListener);
		}
		catch(NumberFormatException e)
		{
			String exceptionMsg = printExceptionMsg(e);
			GodSDK.getInstance().getDebugger().e("UnionPay初始化异常="+exceptionMsg);
			onInitFailed(initListener);
			return false;
		}
		return true;
	}
	
	public void onInitSuccess(final SDKListener initListener) {
		// Locks the shared constant string, the same lock that pay and the pay callbacks use.
		synchronized(UNIONPAY_PMODE)
		{
			if(initListener != null)
			{
				GodSDK.runOnMainThread(new Runnable()
				{
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(0);
						status.setSubStatus(0);
						status.setMsg("UnionPay init success.");
						initListener.onInitSuccess(status);
					}
				});
			}
		}
	}
	
	public void onInitFailed(final SDKListener initListener) {
		synchronized(UNIONPAY_PMODE)
		{
			if(initListener != null)
			{
				GodSDK.runOnMainThread(new Runnable()
				{
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(100);
						status.setSubStatus(-2);
						status.setMsg("UnionPay init failed.");
						initListener.onInitFailed(status);
					}
				});
			}
		}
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
	 * Called from onActivityResult; a no-op until some pay call has stored a listener.
	 */
	public void onPaySuccess()
	{
		synchronized(UNIONPAY_PMODE)
		{
			if(null != mIAPListener) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20000);
						status.setSubStatus(20000);
						status.setMsg("UnionPay支付成功");
						mIAPListener.onPaySuccess(status, UNIONPAY_PMODE);
					}
				});
			}
		}
	}
	
	/**
	 * onActivityResult passes 20100 for failure and 20101 for cancel as subStatus; the main status
	 * stays 20100.
	 */
	public void onPayFailed(final int subStatus, final String msg)
	{
		synchronized(UNIONPAY_PMODE)
		{
			if(null != mIAPListener) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(subStatus);
						status.setMsg(msg);
						mIAPListener.onPayFailed(status, UNIONPAY_PMODE);
					}
				});
			}
		}
	}
	
	/**
	 * Joins e's stack trace with that of every cause in its chain into one string for the error
	 * log.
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
	
	public class UnionPayIAP implements IAPPluginProtocol
	{
		@Override
		public String getPmode() {
			return UNIONPAY_PMODE;
		}

		@Override
		public String isLoginRequired() {
			return null;
		}

		@Override
		public void pay(Activity activity, String params, final IAPListener listener) {
			try
			{
				// Stored before parsing so a later activity result is routed to this caller.
				synchronized(UNIONPAY_PMODE)
				{
					mIAPListener = listener;
				}
				
				GodSDK.getInstance().getDebugger().e("UnionPayIAP pay params=" + params);
				JSONObject jsonObject = new JSONObject(params);
				// A missing "tn" throws JSONException, which is reported straight to the given
				// listener with sub status 20103 rather than through onPayFailed.
				String tn = jsonObject.getString("tn");
				GodSDK.getInstance().getDebugger().e("UnionPayIAP pay tn=" + tn);
				
				// Returns once payment is launched; the outcome arrives later through the
				// lifecycle listener's onActivityResult.
				UnionpayUtils.pay(activity, tn);
			}
			catch(JSONException e)
			{
				final String exceptionMsg = printExceptionMsg(e);
				GodSDK.getInstance().getDebugger().e("UnionPay支付异常="+exceptionMsg);
				if(listener != null)
				{
					GodSDK.runOnMainThread(new Runnable()
					{
						@Override
						public void run() {
							CallbackStatus status = CallbackStatus.obtain();
							status.setMainStatus(20100);
							status.setSubStatus(20103);
							status.setMsg("UnionPay支付参数错误:"+exceptionMsg);
							listener.onPayFailed(status, getPmode());
						}
					});
				}
			}
		}
	}
	
}
