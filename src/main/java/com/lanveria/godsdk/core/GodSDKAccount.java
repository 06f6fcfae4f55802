package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.AccountStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 账号接口。 建议游戏由此类访问登录相关的功能！
 */
public class GodSDKAccount implements IAccountPlugin {

	private static final String TAG = "GodSDKAccount";

	private static GodSDKAccount instance = null;

	/** 账号的回调接口 */
	private AccountListener mAccountListener = null;
	// 通过反射取得插件的账号接口类
	private final static Class ACCOUNT_PLUGIN_PROTOCOL = AccountPluginProtocol.class;

	private boolean mDebugMode = false;
	private Debug mDebug;
	/** key为登录标签，value为插件类名，按插件的注册顺序，第一个为默认标签 */
	private Map<String, String> mSupportLoginTagsMap = null;

	private GodSDKAccount() {
		mDebug = new Debug(this);
	}

	/**
	 * Lazy singleton. The unlocked check is a fast path, and syncInit checks again under the lock.
	 */
	public static GodSDKAccount getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKAccount();
		}
	}

	/**
	 * 首次使用时按已加载的账号插件建立登录标签映射，之后不再重建
	 */
	private synchronized void initSupportLoginTags() {
		if (mSupportLoginTagsMap == null) {
			mSupportLoginTagsMap = GodSDK.getInstance().getPluginTags(this, ACCOUNT_PLUGIN_PROTOCOL, "getLoginTag");
		}
	}

	private Map<String, String> getSupportLoginTagsMap() {
		// Unlocked fast path; once the map is built it is never null again.
		if (mSupportLoginTagsMap == null) {
			initSupportLoginTags();
		}
		return mSupportLoginTagsMap;
	}

	/**
	 * 取得登录标签对应插件的账号对象，未知的标签抛出异常
	 */
	private Object getAccountObject(String loginTag) throws Exception {
		// An unknown or null tag gives a null class name and a null plugin, so this throws
		// NullPointerException, which every caller catches.
		return GodSDK.getInstance()
				.getPluginObjectByClassName(getSupportLoginTagsMap().get(loginTag))
				.getPluginByType(PluginType.ACCOUNT);
	}

	private Object invokeAccount(String loginTag, String method, Class[] types, Object[] args)
			throws Exception {
		return ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, method, types,
				getAccountObject(loginTag), args);
	}

	/** 不在账号协议中的方法，在插件的账号类上调用 */
	private Object invokeConcrete(String loginTag, String method, Activity act) throws Exception {
		// Looked up on the plugin's own class, so a plugin without such a method fails here and
		// the caller returns null.
		Object accountObject = getAccountObject(loginTag);
		return ReflectUtils.invokeMethod(accountObject.getClass(), method,
				new Class[] { Activity.class }, accountObject, new Object[] { act });
	}

	/**
	 * mainStatus为LOGIN_FAILED、LOGOUT_FAILED或SWITCH_ACCOUNT_FAILED，决定回调的方法
	 */
	private void postFailed(final int mainStatus, final int subStatus, final String msg,
			final String loginTag) {
		// With no listener set, the failure is dropped without a callback.
		if (mAccountListener == null) {
			return;
		}
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(mainStatus);
				callbackStatus.setSubStatus(subStatus);
				callbackStatus.setMsg(msg);
				// Any mainStatus other than the first two goes to onSwitchAccountFailed.
				if (mainStatus == AccountStatus.LOGIN_FAILED) {
					mAccountListener.onLoginFailed(callbackStatus, loginTag);
				} else if (mainStatus == AccountStatus.LOGOUT_FAILED) {
					mAccountListener.onLogoutFailed(callbackStatus, loginTag);
				} else {
					mAccountListener.onSwitchAccountFailed(callbackStatus, loginTag);
				}
			}
		});
	}

	/**
	 * 未初始化(-4)、插件不支持(notSupportStatus)、调用异常(-2)时经failedStatus对应的回调返回
	 */
	private void request(Activity act, String loginTag, int failedStatus, String supportMethod,
			int notSupportStatus, String method) {
		mDebug.i("GodSDKAccount." + method + " loginTag = " + loginTag);
		// The init check runs before the tag is resolved, so SDK_NOT_INIT is reported even for
		// unknown tags.
		if (!GodSDK.getInstance().isInitSuccess()) {
			postFailed(failedStatus, AccountStatus.SDK_NOT_INIT, method + "失败，GodSDK未初始化", loginTag);
			return;
		}
		try {
			// Only logout and switch pass a probe method; login passes null and skips it. A null
			// probe result fails on unboxing and is reported as EXCEPTION.
			if (supportMethod != null
					&& !(Boolean) invokeAccount(loginTag, supportMethod, null, null)) {
				postFailed(failedStatus, notSupportStatus, method + "不支持", loginTag);
				return;
			}
			// The listener passed is the one set at this moment; a later setAccountListener does
			// not reach a call already made.
			invokeAccount(loginTag, method, new Class[] { Activity.class, AccountListener.class },
					new Object[] { act, mAccountListener });
		} catch (Exception e) {
			mDebug.e("GodSDKAccount." + method + " Exception", e);
			postFailed(failedStatus, AccountStatus.EXCEPTION, method + "异常", loginTag);
		}
	}

	@Override
	public String getDefaultLoginTag() {
		// This is the first tag of the highest-priority account plugin. It is null when no account
		// plugin loaded, and requests with it then end in the EXCEPTION callback.
		Iterator<String> tags = getSupportLoginTagsMap().keySet().iterator();
		return tags.hasNext() ? tags.next() : null;
	}

	@Override
	public Set<String> getSupportLoginTags() {
		// This is the map's live key set, not a copy.
		return getSupportLoginTagsMap().keySet();
	}

	@Override
	public void setAccountListener(AccountListener listener) {
		mAccountListener = listener;
	}

	@Override
	public void requestLogin(Activity act) {
		requestLogin(act, getDefaultLoginTag());
	}

	@Override
	public void requestLogin(Activity act, String loginTag) {
		request(act, loginTag, AccountStatus.LOGIN_FAILED, null, 0, "login");
	}

	@Override
	public void requestLogout(Activity act) {
		requestLogout(act, getDefaultLoginTag());
	}

	@Override
	public void requestLogout(Activity act, String loginTag) {
		request(act, loginTag, AccountStatus.LOGOUT_FAILED, "isSupportLogout",
				AccountStatus.LOGOUT_NOT_SUPPORT, "logout");
	}

	@Override
	public void requestSwitchAccount(Activity act) {
		requestSwitchAccount(act, getDefaultLoginTag());
	}

	@Override
	public void requestSwitchAccount(Activity act, String loginTag) {
		request(act, loginTag, AccountStatus.SWITCH_ACCOUNT_FAILED, "isSupportSwitchAccount",
				AccountStatus.SWITCH_ACCOUNT_NOT_SUPPORT, "switchAccount");
	}

	/**
	 * 默认登录标签已登录时返回其userId，否则为null
	 */
	@Override
	public String isLogined(Activity act) {
		String loginTag = getDefaultLoginTag();
		// Any error in either call gives false or null, so null means both "not logged in" and
		// "failed".
		return isLogined(act, loginTag) ? getUserId(act, loginTag) : null;
	}

	@Override
	public boolean isLogined(Activity act, String loginTag) {
		try {
			return (Boolean) invokeAccount(loginTag, "isLogined", new Class[] { Activity.class },
					new Object[] { act });
		} catch (Exception e) {
			mDebug.e("isLogined Exception", e);
			return false;
		}
	}

	/**
	 * Any error, an unknown tag included, answers false.
	 */
	private boolean invokeBoolean(String loginTag, String method) {
		try {
			return (Boolean) invokeAccount(loginTag, method, null, null);
		} catch (Exception e) {
			mDebug.e(method + " Exception", e);
			return false;
		}
	}

	@Override
	public boolean isSupportLogout() {
		return isSupportLogout(getDefaultLoginTag());
	}

	@Override
	public boolean isSupportLogout(String loginTag) {
		return invokeBoolean(loginTag, "isSupportLogout");
	}

	@Override
	public boolean isSupportSwitchAccount() {
		return isSupportSwitchAccount(getDefaultLoginTag());
	}

	@Override
	public boolean isSupportSwitchAccount(String loginTag) {
		return invokeBoolean(loginTag, "isSupportSwitchAccount");
	}

	@Override
	public boolean isFloatViewRequired() {
		return isFloatViewRequired(getDefaultLoginTag());
	}

	@Override
	public boolean isFloatViewRequired(String loginTag) {
		return invokeBoolean(loginTag, "isFloatViewRequired");
	}

	private void invokeFloatView(Activity act, String loginTag, String method) {
		try {
			invokeAccount(loginTag, method, new Class[] { Activity.class }, new Object[] { act });
		} catch (Exception e) {
			mDebug.e(method + " Exception", e);
		}
	}

	@Override
	public void showFloatView(Activity act) {
		showFloatView(act, getDefaultLoginTag());
	}

	@Override
	public void showFloatView(Activity act, String loginTag) {
		invokeFloatView(act, loginTag, "showFloatView");
	}

	@Override
	public void hideFloatView(Activity act) {
		hideFloatView(act, getDefaultLoginTag());
	}

	@Override
	public void hideFloatView(Activity act, String loginTag) {
		invokeFloatView(act, loginTag, "hideFloatView");
	}

	@Override
	public String getAccessToken(Activity act) {
		return getAccessToken(act, getDefaultLoginTag());
	}

	@Override
	public String getAccessToken(Activity act, String loginTag) {
		try {
			return (String) invokeConcrete(loginTag, "getAccessToken", act);
		} catch (Exception e) {
			mDebug.e("getAccessToken Exception", e);
			return null;
		}
	}

	@Override
	public String getUserId(Activity act, String loginTag) {
		try {
			return (String) invokeAccount(loginTag, "getUserID", new Class[] { Activity.class },
					new Object[] { act });
		} catch (Exception e) {
			mDebug.e("getUserId Exception", e);
			return null;
		}
	}

	@Override
	public Map<String, Object> getLoginExtraInfos(Activity act) {
		return getLoginExtraInfos(act, getDefaultLoginTag());
	}

	@Override
	public Map<String, Object> getLoginExtraInfos(Activity act, String loginTag) {
		try {
			return (Map<String, Object>) invokeConcrete(loginTag, "getLoginExtraInfos", act);
		} catch (Exception e) {
			mDebug.e("getLoginExtraInfos Exception", e);
			return null;
		}
	}

	@Override
	public Object callSpecialMethod(String loginTag, String method, Map params,
			SpecialMethodListener methodListener) {
		try {
			Object accountObject = getAccountObject(loginTag);
			// Looked up by the concrete class name, so methods outside the account protocol can be
			// reached.
			return ReflectUtils.invokeMethod(accountObject.getClass().getName(), method,
					new Class[] { Map.class, SpecialMethodListener.class }, accountObject,
					new Object[] { params, methodListener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + method + " Exception", e);
			Map<String, Object> extras = new HashMap<String, Object>();
			// Here the failure carries the method name in extras; the other managers pass none.
			extras.put("method", method);
			GodSDK.postSpecialMethodFailed(methodListener, extras);
		}
		return null;
	}

	@Override
	public Object callSpecialMethod(String method, Map params,
			SpecialMethodListener methodListener) {
		String loginTag = getDefaultLoginTag();
		// Without an account plugin this returns null and makes no listener callback.
		if (TextUtils.isEmpty(loginTag)) {
			return null;
		}
		return callSpecialMethod(loginTag, method, params, methodListener);
	}

	@Override
	public boolean isSupportMethod(String method) {
		String loginTag = getDefaultLoginTag();
		if (TextUtils.isEmpty(loginTag)) {
			return false;
		}
		return isSupportMethod(loginTag, method);
	}

	@Override
	public boolean isSupportMethod(String loginTag, String method) {
		try {
			// Looks for the (Map, SpecialMethodListener) signature that callSpecialMethod invokes.
			return ReflectUtils.getMethod(getAccountObject(loginTag).getClass().getName(),
					method, new Class[] { Map.class, SpecialMethodListener.class }) != null;
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			return false;
		}
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.ACCOUNT;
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
