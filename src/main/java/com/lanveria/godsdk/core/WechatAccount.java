/*
 * Keeps the WeChat login state for the SDK as one shared instance. login sends a WeChat
 * authorization request and returns at once; the outcome arrives later through onLoginSuccess or
 * onLoginFailed, which update the user id and notify the listener saved by the last login or
 * logout call. The user id, access token and login info string are cleared together on logout or
 * failure, and isLogined reads only the user id. Login results are posted to the main thread,
 * while logout notifies its listener directly.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.AccountStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAccount implements AccountPluginProtocol {
	private final String LOGIN_TAG = "weixin";
	private static WechatAccount mWechatAccount =  null;
	
	private String mStrLoginInfo;
	private AccountListener mAccountListener;
	private String mUserId;
	private String mAccessToken;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, with no
	 * locking around the null check.
	 */
	public static WechatAccount getInstance(){
		if(mWechatAccount == null)
			mWechatAccount = new WechatAccount();
		
		return mWechatAccount;
	}
	private WechatAccount(){}
	
	@Override
	public String getLoginTag() {
		return LOGIN_TAG;
	}

	@Override
	public String getUserID(Activity activity) {
		return mUserId;
	}
	
	public void setUserID(String userId) {
		mUserId = userId;
	}
	public String getStrLoginInfo() {
		return mStrLoginInfo;
	}
	public void setStrLoginInfo(String strLoginInfo) {
		GodSDK.getInstance().getDebugger().i("WechatAccount setStrLoginInfo:" + strLoginInfo);
		this.mStrLoginInfo = strLoginInfo;
	}

	@Override
	public void hideFloatView(Activity activity) {
		
	}

	@Override
	public boolean isFloatViewRequired() {
		return false;
	}

	/**
	 * A login counts as present exactly when the user id is non-empty; logout and a failed login
	 * both reset it to an empty string.
	 */
	@Override
	public boolean isLogined(Activity activity) {
		return !TextUtils.isEmpty(mUserId);
	}

	@Override
	public boolean isSupportLogout() {
		return true;
	}

	@Override
	public boolean isSupportSwitchAccount() {
		return false;
	}

	@Override
	public void login(Activity activity, AccountListener listener) {
		// The listener is stored before the install check so that the failure report below reaches
		// it.
		mAccountListener = listener;
    	if(!Wechat.isWXAppInstalled()){
    		onLoginFailed(-1, AccountStatus.LOGIN_FAILED, "请先安装微信！");
    		return;
    	}
		GodSDK.getInstance().getDebugger().d("WechatAccount login ... ");
    	// The shared cancel flag is raised before the request goes out. The request state is the
    	// current thread's running time in milliseconds as text, and the login result is never
    	// delivered from this method.
    	Wechat.isLoginCancel = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = SystemClock.currentThreadTimeMillis()+"";
        Wechat.mWXApi.sendReq(req);
	}

	@Override
	public void logout(Activity activity, AccountListener listener) {
		mAccountListener = listener;
		setUserID("");
		setAccessToken("");
		setStrLoginInfo("");
		// Unlike the login paths, this callback runs directly on the caller's thread, with
		// LOGOUT_SUCCESS as both main and sub status.
		final CallbackStatus status = CallbackStatus.obtain();
		status.setMainStatus(AccountStatus.LOGOUT_SUCCESS);
		status.setSubStatus(AccountStatus.LOGOUT_SUCCESS);
		status.setMsg("微信登出成功");
		mAccountListener.onLogoutSuccess(status, getLoginTag());
	}

	@Override
	public void showFloatView(Activity activity) {
		
	}

	@Override
	public void switchAccount(Activity activity, AccountListener listener) {
		
	}
	
	public Map<String, Object> getLoginExtraInfos(Map<String, Object> params, SpecialMethodListener listener) {
        // The returned map holds only accessToken and loginInfo; the listener gets a separate copy
        // that also carries method=getLoginExtraInfos, so that key never appears in the returned
        // map.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("accessToken", mAccessToken);
        map.put("loginInfo", getStrLoginInfo());
        if (listener != null) {
            Map<String, Object> extras = new HashMap<String, Object>(map);
            extras.put("method", "getLoginExtraInfos");
            listener.onCallSuccess(CallbackStatus.obtain(), extras);
        }
		return map;
	}
	
	public Map<String, Object> getLoginExtraInfos(Activity activity) {
		GodSDK.getInstance().getDebugger().i("WechatAccount getLoginExtraInfos:" + getStrLoginInfo());
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("accessToken", mAccessToken);
        map.put("loginInfo", getStrLoginInfo());
		return map;
	}

	public String getAccessToken(Activity activity) {
		GodSDK.getInstance().getDebugger().i("WechatAccount getAccessToken:" + (TextUtils.isEmpty(mAccessToken) ? "" : "***"));
		return mAccessToken;
	}

	
	public void setAccessToken(String accessToken) {
		GodSDK.getInstance().getDebugger().i("WechatAccount setAccessToken:" + (TextUtils.isEmpty(mAccessToken) ? "" : "***"));
		this.mAccessToken = accessToken;
	}
	
	public void onLoginSuccess(final String msg) {
		try {
			// An empty message skips parsing, so success is still reported with whatever user id
			// is already held.
			if(!TextUtils.isEmpty(msg))
			{
				JSONObject respJsonObj = new JSONObject(msg);
				// A response without an "openid" throws here, and the catch reports a failed login.
				WechatAccount.getInstance().setUserID(respJsonObj.getString("openid"));
				GodSDK.getInstance().getDebugger().d("WechatAccount getUserID=" + mUserId);
			}

			// The callback is posted to the main thread and carries the raw response under
			// loginInfo; mStrLoginInfo itself is not updated here.
			if (mAccountListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						Map<String, String> extras = new HashMap<String, String>();
						extras.put("loginInfo", msg);
						final CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AccountStatus.LOGIN_SUCCESS);
						status.setSubStatus(AccountStatus.LOGIN_SUCCESS);
						status.setMsg("微信登陆成功！userId="+mUserId);
						status.setExtras(extras);
						mAccountListener.onLoginSuccess(status, getLoginTag());
					}
				});
			}
		} catch (JSONException e) {
			GodSDK.getInstance().getDebugger().d("WechatAccount 获取openid异常！");
			onLoginFailed(AccountStatus.LOGIN_FAILED, AccountStatus.EXCEPTION, "获取openid异常！");
		}

	}

	public void onLoginFailed(final int mainStatus,final int errorCode,final String msg) {
		// All three login fields are cleared before notifying, so isLogined is false from here on
		// even when no listener is registered.
		setUserID("");
		setAccessToken("");
		setStrLoginInfo("");
		if (mAccountListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						final CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(mainStatus);
						status.setSubStatus(errorCode);
						status.setMsg("微信登录失败！errorMsg="+msg);
						mAccountListener.onLoginFailed(status, getLoginTag());
					}
			});
		}
	}
}
