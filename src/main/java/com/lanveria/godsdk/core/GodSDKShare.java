package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.SharePluginProtocol;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享接口。 建议游戏由此类访问分享相关的功能！
 */
public class GodSDKShare implements ISharePlugin {

	private static final String TAG = "GodSDKShare";

	private static GodSDKShare instance = null;

	/** 分享的回调接口 */
	private ShareListener mShareListener = null;
	// 通过反射取得插件的分享接口类
	private final static Class SHARE_PLUGIN_PROTOCOL = SharePluginProtocol.class;

	private boolean mDebugMode = false;
	private Debug mDebug;
	/** key为分享渠道，value为插件类名，按插件的注册顺序，第一个为默认渠道 */
	private Map<String, String> mSupportingShareChannelsMap = null;

	private GodSDKShare() {
		mDebug = new Debug(this);
	}

	public static GodSDKShare getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKShare();
		}
	}

	/**
	 * 首次使用时按已加载的分享插件建立渠道映射，之后不再重建
	 */
	private synchronized void initSupportingShareChannels() {
		// Together with the lock, this re-check means the channel map is built once even when two
		// threads reach it at the same time.
		if (mSupportingShareChannelsMap == null) {
			mSupportingShareChannelsMap = GodSDK.getInstance().getPluginTags(this, SHARE_PLUGIN_PROTOCOL, "getShareChannel");
		}
	}

	private Map<String, String> getSupportingShareChannelsMap() {
		if (mSupportingShareChannelsMap == null) {
			initSupportingShareChannels();
		}
		return mSupportingShareChannelsMap;
	}

	/**
	 * 取得分享渠道对应插件的分享对象，未知的渠道抛出异常
	 */
	private Object getShareObject(String shareChannel) throws Exception {
		// A channel that is not in the map gives a null class name and the chain throws. request
		// and callSpecialMethod turn that into an error callback.
		return GodSDK.getInstance()
				.getPluginObjectByClassName(getSupportingShareChannelsMap().get(shareChannel))
				.getPluginByType(PluginType.SHARE);
	}

	private void postError(final int mainStatus, final int subStatus, final String msg,
			final String shareChannel) {
		// Without a listener the error is dropped. The field is read again when the Runnable runs,
		// and -1 is passed as the third argument.
		if (mShareListener == null) {
			return;
		}
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(mainStatus);
				callbackStatus.setSubStatus(subStatus);
				callbackStatus.setMsg(msg);
				mShareListener.onError(callbackStatus, shareChannel, -1);
			}
		});
	}

	/** 从json参数的"ShareChannel"字段取得渠道，没有时同步回调-2/-2并返回null */
	private String getShareChannel(String params) {
		try {
			// A non-string ShareChannel value is converted to text, and an empty value is returned
			// as is. Unlike postError, onError runs here on the calling thread.
			return new JSONObject(params).getString("ShareChannel");
		} catch (JSONException je) {
			if (mShareListener != null) {
				CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(CallbackStatus.ShareStatus.EXCEPTION);
				callbackStatus.setSubStatus(CallbackStatus.ShareStatus.EXCEPTION);
				callbackStatus.setMsg("分享参数异常，没有ShareChannel字段");
				mShareListener.onError(callbackStatus, null, -1);
			}
			return null;
		}
	}

	/**
	 * 调用插件分享对象的action(Activity, String, ShareListener)。
	 * 未初始化(70200/-4)、调用异常(70200/-2)时经onError返回。
	 */
	private Object request(Activity act, String params, String shareChannel, String action) {
		mDebug.i("GodSDKShare." + action + " params == " + params + ", shareChannel = " + shareChannel);
		// The init check comes before getShareObject, so a call made before init does not build
		// the channel map here.
		if (!GodSDK.getInstance().isInitSuccess()) {
			postError(CallbackStatus.ShareStatus.RESULT_CODE_fail,
					CallbackStatus.ShareStatus.SDK_NOT_INIT, "分享失败，GodSDK未初始化", shareChannel);
			return null;
		}
		try {
			// Only getUserInfo uses the returned value. The other actions ignore it.
			return ReflectUtils.invokeMethod(SHARE_PLUGIN_PROTOCOL, action,
					new Class[] { Activity.class, String.class, ShareListener.class },
					getShareObject(shareChannel), new Object[] { act, params, mShareListener });
		} catch (Exception e) {
			mDebug.e("GodSDKShare." + action + " Exception", e);
			postError(CallbackStatus.ShareStatus.RESULT_CODE_fail,
					CallbackStatus.ShareStatus.EXCEPTION, action + "异常", shareChannel);
			return null;
		}
	}

	@Override
	public void setShareListener(ShareListener listener) {
		mShareListener = listener;
	}

	@Override
	public String getDefaultShareChannel() {
		// The default is the map's first key, so it depends on the map keeping registration order.
		// An empty map gives null.
		Iterator<String> channels = getSupportingShareChannelsMap().keySet().iterator();
		return channels.hasNext() ? channels.next() : null;
	}

	@Override
	public Set<String> getSupportingShareChannels() {
		// This is the map's key view, not a copy, so removing a key from it also drops that
		// channel from the map.
		return getSupportingShareChannelsMap().keySet();
	}

	@Override
	public void share(Activity act, String params) {
		String shareChannel = getShareChannel(params);
		// A null channel means getShareChannel has already reported the error, so nothing more is
		// sent.
		if (shareChannel != null) {
			share(act, params, shareChannel);
		}
	}

	@Override
	public void share(Activity act, String params, String shareChannel) {
		request(act, params, shareChannel, "share");
	}

	@Override
	public void authorize(Activity act, String params) {
		String shareChannel = getShareChannel(params);
		if (shareChannel != null) {
			authorize(act, params, shareChannel);
		}
	}

	@Override
	public void authorize(Activity act, String params, String shareChannel) {
		request(act, params, shareChannel, "authorize");
	}

	@Override
	public void followFriend(Activity act, String params) {
		String shareChannel = getShareChannel(params);
		if (shareChannel != null) {
			followFriend(act, params, shareChannel);
		}
	}

	@Override
	public void followFriend(Activity act, String params, String shareChannel) {
		request(act, params, shareChannel, "followFriend");
	}

	@Override
	public void listFriend(Activity act, String params) {
		String shareChannel = getShareChannel(params);
		if (shareChannel != null) {
			listFriend(act, params, shareChannel);
		}
	}

	@Override
	public void listFriend(Activity act, String params, String shareChannel) {
		request(act, params, shareChannel, "listFriend");
	}

	@Override
	public Map<String, Object> getUserInfo(Activity act, String params) {
		String shareChannel = getShareChannel(params);
		return shareChannel == null ? null : getUserInfo(act, params, shareChannel);
	}

	@Override
	public Map<String, Object> getUserInfo(Activity act, String params, String shareChannel) {
		return (Map<String, Object>) request(act, params, shareChannel, "getUserInfo");
	}

	@Override
	public Object callSpecialMethod(String shareChannel, String method, Map params,
			SpecialMethodListener methodListener) {
		try {
			// An unknown channel throws in getShareObject, so the listener gets
			// postSpecialMethodFailed.
			Object shareObject = getShareObject(shareChannel);
			return ReflectUtils.invokeMethod(shareObject.getClass().getName(), method,
					new Class[] { Map.class, SpecialMethodListener.class }, shareObject,
					new Object[] { params, methodListener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + method + " Exception", e);
			GodSDK.postSpecialMethodFailed(methodListener, null);
		}
		return null;
	}

	@Override
	public Object callSpecialMethod(String method, Map params,
			SpecialMethodListener methodListener) {
		String shareChannel = getDefaultShareChannel();
		// With no channel, null is returned and the listener is not told, unlike a failed call
		// below.
		if (TextUtils.isEmpty(shareChannel)) {
			return null;
		}
		return callSpecialMethod(shareChannel, method, params, methodListener);
	}

	@Override
	public boolean isSupportMethod(String method) {
		String shareChannel = getDefaultShareChannel();
		if (TextUtils.isEmpty(shareChannel)) {
			return false;
		}
		return isSupportMethod(shareChannel, method);
	}

	@Override
	public boolean isSupportMethod(String shareChannel, String method) {
		try {
			return ReflectUtils.getMethod(getShareObject(shareChannel).getClass().getName(),
					method, new Class[] { Map.class, SpecialMethodListener.class }) != null;
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			return false;
		}
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.SHARE;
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
