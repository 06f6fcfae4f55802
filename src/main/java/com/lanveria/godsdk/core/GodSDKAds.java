/*
 * Routes advertising requests to ad plugins chosen by channel name and reports failures to one
 * shared AdsListener instead of throwing. Each configured plugin reports its channel names through
 * getAdsChannel. The names are split into tokens and cached on first use in two structures: a
 * channel-to-class map used for every lookup, and an ordered list whose first entry is the default
 * channel. The show, hide and preload calls take the channel from the JSON params when none is
 * given, check that GodSDK is initialized, and then invoke the matching AdsPluginProtocol method
 * on the plugin by reflection. Points, special-method and method-support calls use the same
 * channel lookup, and all state lives in one lazily created instance.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AdsListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.AdsStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.AdsPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GodSDKAds implements IAdsPlugin {

	private static final String TAG = "GodSDKAds";
	/**
	 * Handed to the plugin on every show, hide and preload call and used for every error callback
	 * here; while it is null, errors are only logged.
	 */
	private AdsListener mAdsListener = null;
	/**
	 * Maps a channel token to the plugin class name that reported it; it is built once by
	 * initSupportingAdsChannels.
	 */
	private Map<String, String> mSupportingAdsChannelsMap;
	/**
	 * Holds channel tokens in configuration order, and within one plugin in the order of its
	 * channel string; entry 0 is the default channel.
	 */
	private List<String> mAdsChannelPriorityList;
	private static GodSDKAds instance = null;
	/**
	 * Protocol methods are looked up on this interface type, so show, hide, preload, points and
	 * channel calls only reach methods it declares.
	 */
	private static final Class ADS_PLUGIN_PROTOCOL = AdsPluginProtocol.class;
	private boolean mDebugMode = false;
	private Debug mDebug = null;

	/**
	 * Reached only through syncInit, so at most one instance is created.
	 */
	private GodSDKAds() {
		mDebug = new Debug(this);
	}

	private String getAdsChannelByClassName(String className) {
		String adsChannels = null;
		try {
			SDKPluginProtocol pluginObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			// Null parameter types and arguments select the no-argument getAdsChannel on the
			// protocol. Any failure is logged, and it or a null channel gives "".
			adsChannels = (String) ReflectUtils.invokeMethod(
					ADS_PLUGIN_PROTOCOL, "getAdsChannel", null, plugin, null);
		} catch (Exception e) {
			mDebug.e("getAdsChannelByClassName Exception", e);
		}
		return adsChannels == null ? "" : adsChannels;
	}

	/**
	 * Unsynchronized fast check; syncInit repeats the null check under the class lock so two
	 * racing first calls still create a single instance.
	 */
	public static GodSDKAds getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * Builds the priority list on first use and returns its first entry, or null when no
	 * advertising plugin reported a channel.
	 */
	@Override
	public String getDefaultAdsChannel() {
		if (mAdsChannelPriorityList == null) {
			initDefaultAdsChannelPriorityList();
		}
		mDebug.i("getDefaultAdsChannelTag mAdsChannelPriorityList == "
				+ mAdsChannelPriorityList);
		// The list stays non-null even if the scan found nothing, so an empty result is not
		// rescanned and later calls keep returning null.
		return (mAdsChannelPriorityList != null && mAdsChannelPriorityList
				.size() > 0) ? mAdsChannelPriorityList.get(0) : null;
	}

	/**
	 * A channel missing from the map yields a null class name, which is passed on unchanged to the
	 * plugin lookup.
	 */
	private SDKPluginProtocol getPluginObjectByAdsChannel(String adsChannel)
			throws Exception {
		String className = getSupportingAdsChannelsMap().get(adsChannel);
		SDKPluginProtocol pluginObject = GodSDK.getInstance()
				.getPluginObjectByClassName(className);
		return pluginObject;
	}

	private Map<String, String> getSupportingAdsChannelsMap() {
		if (mSupportingAdsChannelsMap == null) {
			initSupportingAdsChannels();
		}
		return mSupportingAdsChannelsMap;
	}

	/**
	 * Unlike initSupportingAdsChannels, this scans every configured plugin and filters by type
	 * itself, and it does not skip the work when the list already exists.
	 */
	private synchronized void initDefaultAdsChannelPriorityList() {
		if (mAdsChannelPriorityList == null) {
			mAdsChannelPriorityList = new ArrayList<String>();
		}
		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginList) {
				try {
					// Plugin types are bit masks, and a plugin qualifies when all advertisement
					// bits are set; with a hypothetical advertisement mask of 4, a type of 6
					// passes (6 & 4 = 4) and a type of 3 fails (3 & 4 = 0).
					int pluginType = Integer.valueOf(plugin.getPluginType());
					// 判定是否当前类的Type
					if ((pluginType & getPluginType().getType()) == getPluginType()
							.getType()) {
						// Only the whole string is trimmed, so "a, b" yields the tokens "a" and "
						// b" with its leading space.
						String adsChannels = getAdsChannelByClassName(
								plugin.getClassName()).trim();
						if (!TextUtils.isEmpty(adsChannels)) {
							// Commas, underscores, hyphens and semicolons all separate tokens, and
							// empty pieces are skipped; for example "gdt;;baidu-x" adds "gdt",
							// "baidu" and "x" in that order.
							for (String s : adsChannels.split("[,_\\-;]")) {
								if (!TextUtils.isEmpty(s)) {
									mAdsChannelPriorityList.add(s);
								}
							}
						}
						mDebug.i("initDefaultAdsChannelPriorityList AdsChannels list="
								+ Arrays.asList(mAdsChannelPriorityList));
					}
				} catch (NumberFormatException e) {
					// A non-numeric plugin type skips only that plugin; any other exception
					// reaches the outer catch and ends the scan, keeping the channels already
					// added.
					mDebug.e(
							"initDefaultAdsChannelPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
									+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultAdsChannelPriorityList Exception", e);
		}
	}

	private synchronized void initSupportingAdsChannels() {
		// The map is created before scanning, so if the scan throws partway the partly filled map
		// is kept and never rebuilt.
		if (mSupportingAdsChannelsMap == null) {
			mSupportingAdsChannelsMap = new HashMap<String, String>();
			try {
				List<GodSDKConfigParser.Plugin> supportPluginList = GodSDK.getInstance()
						.getPluginListByType(this);
				for (GodSDKConfigParser.Plugin plugin : supportPluginList) {
					String className = plugin.getClassName();
					String adsChannels = getAdsChannelByClassName(className)
							.trim();
					if (!TextUtils.isEmpty(adsChannels)) {
						for (String s : adsChannels.split("[,_\\-;]")) {
							if (!TextUtils.isEmpty(s)) {
								// put overwrites, so when two plugins report the same token, the
								// plugin scanned later owns that channel.
								mSupportingAdsChannelsMap.put(s, className);
							}
						}
					}
				}
			} catch (Exception e) {
				mDebug.e("initSupporingAdsChannelTags Exception", e);
			}
		}
	}

	/**
	 * Any failure, including an unknown channel or a plugin object without an advertising plugin,
	 * is logged and reported asynchronously with main status EXCEPTION and sub status
	 * RESULT_CODE_Failed.
	 */
	private void requestHideAds(final Activity activity,
			final String adsChannel, final AdsType adsType,
			final AdsMode adsMode, final String parmas) {
		try {
			SDKPluginProtocol pluginObject = getPluginObjectByAdsChannel(adsChannel);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			ReflectUtils.invokeMethod(
					ADS_PLUGIN_PROTOCOL,
					"hideAds",
					new Class[] { Activity.class, AdsType.class, String.class,
							AdsMode.class, AdsListener.class }, plugin, new Object[] {
							activity, adsType, parmas, adsMode, mAdsListener });
		} catch (Exception e) {
			mDebug.e("GodSDKAds.hideAds Exception", e);
			if (mAdsListener != null) {
				// The runnable reads mAdsListener when it runs on the main thread, not when it is
				// posted.
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.EXCEPTION);
						status.setSubStatus(AdsStatus.RESULT_CODE_Failed);
						status.setMsg("请求隐藏广告异常");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		}
	}

	private void requestPreloadAds(final Activity activity,
			final String adsChannel, final AdsType adsType,
			final AdsMode adsMode, final String parmas) {
		try {
			SDKPluginProtocol pluginObject = getPluginObjectByAdsChannel(adsChannel);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			ReflectUtils.invokeMethod(
					ADS_PLUGIN_PROTOCOL,
					"preloadAds",
					new Class[] { Activity.class, AdsType.class, String.class,
							AdsMode.class, AdsListener.class }, plugin, new Object[] {
							activity, adsType, parmas, adsMode, mAdsListener });
		} catch (Exception e) {
			mDebug.e("GodSDKAds.preloadAds Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.EXCEPTION);
						status.setSubStatus(AdsStatus.RESULT_CODE_Failed);
						status.setMsg("请求预加载广告异常");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		}
	}

	private float requestQueryPoints(final String adsChannel) {
		float res = 0;
		try {
			// No initialization check happens on this path, unlike showAds, hideAds and
			// preloadAds.
			SDKPluginProtocol pluginObject = getPluginObjectByAdsChannel(adsChannel);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			// The plugin's float result comes back boxed as a Float. On any failure
			// the method returns 0, which looks the same as a balance of zero points, and the
			// listener, if set, receives the error.
			res = (Float) ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL,
					"queryPoints", null, plugin, null);
		} catch (Exception e) {
			mDebug.e("GodSDKAds.queryPoints Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.EXCEPTION);
						status.setSubStatus(AdsStatus.RESULT_CODE_Failed);
						status.setMsg("查询积分异常");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		}
		return res;
	}

	private void requestShowAds(final Activity activity,
			final String adsChannel, final AdsType adsType,
			final AdsMode adsMode, final String parmas) {
		try {
			SDKPluginProtocol pluginObject = getPluginObjectByAdsChannel(adsChannel);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			ReflectUtils.invokeMethod(
					ADS_PLUGIN_PROTOCOL,
					"showAds",
					new Class[] { Activity.class, AdsType.class, String.class,
							AdsMode.class, AdsListener.class }, plugin, new Object[] {
							activity, adsType, parmas, adsMode, mAdsListener });
		} catch (Exception e) {
			mDebug.e("GodSDKAds.showAds Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.EXCEPTION);
						status.setSubStatus(AdsStatus.RESULT_CODE_Failed);
						status.setMsg("请求广告显示异常");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		}
	}

	/**
	 * The int argument is boxed into an Object array and matched to the int.class parameter; the
	 * plugin's return value is ignored, and only exceptions produce a callback here.
	 */
	private void requestSpendPoints(final String adsChannel, final int points) {
		try {
			SDKPluginProtocol pluginObject = getPluginObjectByAdsChannel(adsChannel);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			ReflectUtils.invokeMethod(ADS_PLUGIN_PROTOCOL, "spendPoints",
					new Class[] { int.class }, plugin, new Object[] { points });
		} catch (Exception e) {
			mDebug.e("GodSDKAds.spendPoints Exception", e);
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.EXCEPTION);
						status.setSubStatus(AdsStatus.RESULT_CODE_Failed);
						status.setMsg("消费积分异常");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		}
	}

	/**
	 * Class-level lock plus a second null check makes creation happen once even when several
	 * threads pass the unsynchronized check in getInstance.
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKAds();
		}
	}

	/**
	 * The method is resolved on the plugin's runtime class name rather than on
	 * ADS_PLUGIN_PROTOCOL, with the fixed signature (Map, SpecialMethodListener).
	 */
	@Override
	public Object callSpecialMethod(String adsChannel, String method,
			Map param, SpecialMethodListener listener) {
		Object res = null;
		try {
			String className = getSupportingAdsChannelsMap().get(adsChannel);
			SDKPluginProtocol pluginObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			className = plugin.getClass().getName();
			res = ReflectUtils.invokeMethod(className, method, new Class[] {
					Map.class, SpecialMethodListener.class },
					plugin, new Object[] { param, listener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + method + "Exception", e);
			// A failure notifies the caller's own listener, not mAdsListener, and returns null,
			// the same value a special method that returns null would give.
			GodSDK.postSpecialMethodFailed(listener, null);
		}
		return res;
	}

	public AdsListener getAdsListener() {
		return mAdsListener;
	}

	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.ADVERTISEMENT;
	}

	@Override
	public Set<String> getSupportingAdsChannels() {
		// Returns the map's live key view; the first call triggers the channel scan.
		return getSupportingAdsChannelsMap().keySet();
	}

	/**
	 * A params string that fails to parse, or lacks an "AdsChannel" field, is reported
	 * synchronously on the caller's thread with a null channel and main and sub status both
	 * EXCEPTION; otherwise the full params string, including AdsChannel, is forwarded to the
	 * plugin.
	 */
	@Override
	public void hideAds(Activity activity, AdsType adsType, AdsMode adsMode,
			String parmas) {
		try {
			JSONObject jsonObject = new JSONObject(parmas);
			String adsChannel = jsonObject.getString("AdsChannel");
			hideAds(activity, adsChannel, adsType, adsMode, parmas);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(AdsStatus.EXCEPTION);
			status.setSubStatus(AdsStatus.EXCEPTION);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	/**
	 * Same channel extraction as the overload above, with the mode fixed to ADS_MODE_PAUSE.
	 */
	@Override
	public void hideAds(Activity activity, AdsType adsType, String parmas) {
		try {
			JSONObject jsonObject = new JSONObject(parmas);
			String adsChannel = jsonObject.getString("AdsChannel");
			hideAds(activity, adsChannel, adsType, AdsMode.ADS_MODE_PAUSE,
					parmas);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(AdsStatus.EXCEPTION);
			status.setSubStatus(AdsStatus.EXCEPTION);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void hideAds(Activity activity, final String adsChannel,
			AdsType adsType, AdsMode adsMode, String parmas) {
		mDebug.i("GodSDKAds.hideAds parmas == " + parmas + ", AdsChannel = "
				+ adsChannel);
		// When GodSDK is not initialized, the callback uses main status RESULT_CODE_Failed and sub
		// status SDK_NOT_INIT, the reverse placement of the exception path, and the plugin is
		// never called.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.RESULT_CODE_Failed);
						status.setSubStatus(AdsStatus.SDK_NOT_INIT);
						status.setMsg("调用广告系统失败，GodSDK未初始化");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		} else {
			requestHideAds(activity, adsChannel, adsType, adsMode, parmas);
		}
	}

	@Override
	public void hideAds(Activity activity, final String adsChannel,
			AdsType adsType, String parmas) {
		mDebug.i("GodSDKAds.hideAds parmas == " + parmas + ", AdsChannel = "
				+ adsChannel);
		// The call is logged here and again by the overload it delegates to.
		hideAds(activity, adsChannel, adsType, AdsMode.ADS_MODE_PAUSE, parmas);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		boolean res = false;
		// Returns false without looking anything up when no default channel exists.
		String adsChannel = getDefaultAdsChannel();
		if (!TextUtils.isEmpty(adsChannel)) {
			res = isSupportMethod(adsChannel, methodName);
		}
		return res;
	}

	@Override
	public boolean isSupportMethod(String adsChannel, String methodName) {
		// The starting true is always replaced, by the lookup result or by false in the catch.
		boolean isSupport = true;
		try {
			String className = getSupportingAdsChannelsMap().get(adsChannel);
			SDKPluginProtocol pluginObject = GodSDK.getInstance()
					.getPluginObjectByClassName(className);
			Object plugin = pluginObject
					.getPluginByType(PluginType.ADVERTISEMENT);
			className = plugin.getClass().getName();
			mDebug.i("isSupportMethod className == " + className
					+ " isLocalClass == " + plugin.getClass().isLocalClass()
					+ ", isMemberClass == " + plugin.getClass().isMemberClass());
			// A method counts as supported only with the exact (Map, SpecialMethodListener)
			// signature that callSpecialMethod invokes, so a same-named method with other
			// parameters reports false.
			isSupport = ReflectUtils.getMethod(className, methodName,
					new Class[] { Map.class, SpecialMethodListener.class }) != null;
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			isSupport = false;
		}
		return isSupport;
	}

	/**
	 * Same params parsing and error reporting as the matching hideAds overload.
	 */
	@Override
	public void preloadAds(Activity activity, AdsType adsType, AdsMode adsMode,
			String parmas) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(parmas);
			String adsChannel = jsonObject.getString("AdsChannel");
			preloadAds(activity, adsChannel, adsType, adsMode, parmas);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(AdsStatus.EXCEPTION);
			status.setSubStatus(AdsStatus.EXCEPTION);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void preloadAds(Activity activity, AdsType adsType, String parmas) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(parmas);
			String adsChannel = jsonObject.getString("AdsChannel");
			preloadAds(activity, adsChannel, adsType, AdsMode.ADS_MODE_PAUSE,
					parmas);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(AdsStatus.EXCEPTION);
			status.setSubStatus(AdsStatus.EXCEPTION);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void preloadAds(final Activity activity, final String adsChannel,
			final AdsType adsType, AdsMode adsMode, final String parmas) {
		mDebug.i("GodSDKAds.preloadAds parmas == " + parmas + ", AdsChannel = "
				+ adsChannel);
		// Same initialization gate as hideAds, with its own failure message.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.RESULT_CODE_Failed);
						status.setSubStatus(AdsStatus.SDK_NOT_INIT);
						status.setMsg("预加载广告系统失败，GodSDK未初始化");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		} else {
			requestPreloadAds(activity, adsChannel, adsType, adsMode, parmas);
		}
	}

	@Override
	public void preloadAds(final Activity activity, final String adsChannel,
			final AdsType adsType, final String parmas) {
		mDebug.i("GodSDKAds.preloadAds parmas == " + parmas + ", AdsChannel = "
				+ adsChannel);
		preloadAds(activity, adsChannel, adsType, AdsMode.ADS_MODE_PAUSE,
				parmas);
	}

	/**
	 * With no default channel, null is passed as the channel; any failure during the lookup or
	 * call returns 0 and sends an error callback.
	 */
	public float queryPoints() {
		return requestQueryPoints(getDefaultAdsChannel());
	}

	@Override
	public float queryPoints(String adsChannel) {
		return requestQueryPoints(adsChannel);
	}

	/**
	 * Plugins receive the listener current at each call, so replacing it does not affect calls
	 * already handed to a plugin.
	 */
	@Override
	public void setAdsListener(AdsListener listener) {
		mAdsListener = listener;
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	/**
	 * Same params parsing and error reporting as the matching hideAds overload.
	 */
	@Override
	public void showAds(Activity activity, AdsType adsType, AdsMode adsMode,
			String parmas) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(parmas);
			String adsChannel = jsonObject.getString("AdsChannel");
			showAds(activity, adsChannel, adsType, adsMode, parmas);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(AdsStatus.EXCEPTION);
			status.setSubStatus(AdsStatus.EXCEPTION);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void showAds(Activity activity, AdsType adsType, String parmas) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(parmas);
			String adsChannel = jsonObject.getString("AdsChannel");
			showAds(activity, adsChannel, adsType, AdsMode.ADS_MODE_PAUSE,
					parmas);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(AdsStatus.EXCEPTION);
			status.setSubStatus(AdsStatus.EXCEPTION);
			status.setMsg("广告参数异常，没有AdsChannel字段");
			if (mAdsListener != null) {
				mAdsListener.onCallBack(status, null);
			}
		}
	}

	@Override
	public void showAds(Activity activity, final String adsChannel,
			AdsType adsType, AdsMode adsMode, String parmas) {
		mDebug.i("GodSDKAds.showAds parmas == " + parmas + ", AdsChannel = "
				+ adsChannel);
		// Same initialization gate as hideAds; only an initialized SDK reaches requestShowAds.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mAdsListener != null) {
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(AdsStatus.RESULT_CODE_Failed);
						status.setSubStatus(AdsStatus.SDK_NOT_INIT);
						status.setMsg("调用广告系统失败，GodSDK未初始化");
						mAdsListener.onCallBack(status, adsChannel);
					}
				});
			}
		} else {
			requestShowAds(activity, adsChannel, adsType, adsMode, parmas);
		}
	}

	@Override
	public void showAds(Activity activity, final String adsChannel,
			AdsType adsType, String parmas) {
		mDebug.i("GodSDKAds.showAds parmas == " + parmas + ", AdsChannel = "
				+ adsChannel);
		showAds(activity, adsChannel, adsType, AdsMode.ADS_MODE_PAUSE, parmas);
	}

	/**
	 * When no default channel exists, this returns null without notifying the listener, unlike a
	 * failure inside the channel overload.
	 */
	@Override
	public Object callSpecialMethod(String method, Map param,
			SpecialMethodListener listener) {
		Object res = null;
		String adsChannel = getDefaultAdsChannel();
		if (!TextUtils.isEmpty(adsChannel)) {
			res = callSpecialMethod(adsChannel, method, param, listener);
		}
		return res;
	}

	/**
	 * Uses the default channel; when there is none, null goes to requestSpendPoints and any
	 * failure is reported through mAdsListener.
	 */
	public void spendPoints(int amount) {
		requestSpendPoints(getDefaultAdsChannel(), amount);
	}

	@Override
	public void spendPoints(String adsChannel, int amount) {
		requestSpendPoints(adsChannel, amount);
	}

}
