package com.lanveria.godsdk.core;

import android.content.Context;
import android.content.Intent;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.PushStatus;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.PushPluginProtocol;

import java.util.List;
import java.util.Map;

/**
 * 推送插件管理器，操作交给配置中第一个推送插件
 */
public class GodSDKPush implements IPushPlugin {

	private static final String TAG = "GodSDKPush";

	/** 收到透传数据的广播，extra "rawData" */
	public static final String RECEIVE_RAW_DATA = "com.lanveria.godsdk.action.GodSDKPush.RECEIVE_RAW_DATA";
	/** 取得推送注册id的广播，extra "registrationId" */
	public static final String RECEIVE_REGISTRATION_ID = "com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID";
	public static final String EXTRA_RAW_DATA = "rawData";
	public static final String EXTRA_REGISTRATION_ID = "registrationId";
	public static final String EXTRA_PUSH_NAME = "pushName";

	/**
	 * Protocol methods are looked up on this type. callSpecialMethod and isSupportMethod look on
	 * the plugin object's own class instead.
	 */
	private static final Class PUSH_PLUGIN_PROTOCOL = PushPluginProtocol.class;

	private static GodSDKPush instance = null;

	/**
	 * Handed to the plugin on each tag or alias call, so a listener set later only affects later
	 * calls.
	 */
	private PushListener mPushListener = null;
	/**
	 * Off by default, so Debug prints nothing until setDebugMode(true) is called.
	 */
	private boolean mDebugMode = false;
	private Debug mDebug;

	private GodSDKPush() {
		mDebug = new Debug(this);
	}

	/**
	 * Created lazily. syncInit checks again under the class lock, so two threads that both pass
	 * the first check still build a single instance.
	 */
	public static GodSDKPush getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKPush();
		}
	}

	/**
	 * 推送插件收到透传数据时调用，发给本应用的广播
	 */
	static void broadcastReceiveRawData(Context context, String rawData, String pushName) {
		broadcast(context, new Intent(RECEIVE_RAW_DATA).putExtra(EXTRA_RAW_DATA, rawData), pushName);
	}

	/**
	 * 推送插件取得注册id时调用，发给本应用的广播
	 */
	static void broadcastGetRegistrationId(Context context, String registrationId, String pushName) {
		broadcast(context, new Intent(RECEIVE_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID,
				registrationId), pushName);
	}

	private static void broadcast(Context context, Intent intent, String pushName) {
		// Every broadcast carries the plugin name, so a receiver can tell which plugin produced
		// the data.
		intent.putExtra(EXTRA_PUSH_NAME, pushName);
		// Limited to this app, so the receivers declared in the manifest get it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 配置中第一个推送插件的推送对象，没有时抛出异常
	 */
	private Object getDefaultPushObject() throws Exception {
		// Only the first push plugin in the config is used, and it is resolved again on every
		// call. With no push plugin, get(0) throws and each caller catches it.
		List<GodSDKConfigParser.Plugin> plugins = GodSDK.getInstance().getPluginListByType(this);
		return GodSDK.getInstance().getPluginObjectByClassName(plugins.get(0).getClassName())
				.getPluginByType(PluginType.PUSH);
	}

	private Object invokePush(String method, Class[] types, Object[] args) throws Exception {
		return ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, method, types,
				getDefaultPushObject(), args);
	}

	/**
	 * Failures are only logged, and the caller gets no callback.
	 */
	private void invokeVoid(String method, Context ctx) {
		try {
			invokePush(method, new Class[] { Context.class }, new Object[] { ctx });
		} catch (Exception e) {
			mDebug.e("GodSDKPush." + method + " Exception", e);
		}
	}

	/**
	 * A plugin that returns null makes the unboxing throw. That is caught like any other failure,
	 * so the answer is false.
	 */
	private boolean invokeBoolean(String method) {
		try {
			return (Boolean) invokePush(method, null, null);
		} catch (Exception e) {
			mDebug.e("GodSDKPush." + method + " Exception", e);
			return false;
		}
	}

	/**
	 * 调用method(Context, arg, PushListener)，异常时以failedStatus/-2回调对应的失败方法
	 */
	private void invokeWithListener(String method, Class argType, Context ctx, Object arg,
			final int failedStatus) {
		// The listener is passed as the field's current value. On failure the field is read again
		// inside the Runnable, so the listener set at that moment is the one called.
		try {
			invokePush(method, new Class[] { Context.class, argType, PushListener.class },
					new Object[] { ctx, arg, mPushListener });
		} catch (Exception e) {
			mDebug.e("GodSDKPush." + method + " Exception", e);
			if (mPushListener == null) {
				return;
			}
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					CallbackStatus cs = CallbackStatus.obtain();
					cs.setMainStatus(failedStatus);
					cs.setSubStatus(PushStatus.EXCEPTION);
					cs.setMsg("推送操作异常");
					// Any failedStatus other than the three tag and alias codes ends in
					// onRemoveAliasFailed.
					if (failedStatus == PushStatus.SET_TAGS_FAILED) {
						mPushListener.onSetTagsFailed(cs, null);
					} else if (failedStatus == PushStatus.REMOVE_TAGS_FAILED) {
						mPushListener.onRemoveTagsFailed(cs, null);
					} else if (failedStatus == PushStatus.ADD_ALIAS_FAILED) {
						mPushListener.onAddAliasFailed(cs, null);
					} else {
						mPushListener.onRemoveAliasFailed(cs, null);
					}
				}
			});
		}
	}

	@Override
	public String getRegistrationId(Context ctx) {
		try {
			// Returns null both when the plugin fails and when no push plugin is loaded.
			return (String) invokePush("getRegistrationId", new Class[] { Context.class },
					new Object[] { ctx });
		} catch (Exception e) {
			mDebug.e("GodSDKPush.getRegistrationId Exception", e);
			return null;
		}
	}

	@Override
	public void turnOffPush(Context ctx) {
		invokeVoid("turnOffPush", ctx);
	}

	@Override
	public void turnOnPush(Context ctx) {
		invokeVoid("turnOnPush", ctx);
	}

	@Override
	public void setTags(Context ctx, List<String> tags) {
		invokeWithListener("setTags", List.class, ctx, tags, PushStatus.SET_TAGS_FAILED);
	}

	@Override
	public void removeTags(Context ctx, List<String> tags) {
		invokeWithListener("removeTags", List.class, ctx, tags, PushStatus.REMOVE_TAGS_FAILED);
	}

	@Override
	public void addAlias(Context ctx, String alias) {
		invokeWithListener("addAlias", String.class, ctx, alias, PushStatus.ADD_ALIAS_FAILED);
	}

	@Override
	public void removeAlias(Context ctx, String alias) {
		invokeWithListener("removeAlias", String.class, ctx, alias, PushStatus.REMOVE_ALIAS_FAILED);
	}

	@Override
	public boolean isSupportAddAlias() {
		return invokeBoolean("isSupportAddAlias");
	}

	@Override
	public boolean isSupportRemoveAlias() {
		return invokeBoolean("isSupportRemoveAlias");
	}

	@Override
	public boolean isSupportSetTags() {
		return invokeBoolean("isSupportSetTags");
	}

	@Override
	public boolean isSupportRemoveTags() {
		// The protocol spells this method isSupportRemovetTags.
		return invokeBoolean("isSupportRemovetTags");
	}

	@Override
	public String getPushName() {
		try {
			return (String) invokePush("getPushName", null, null);
		} catch (Exception e) {
			mDebug.e("GodSDKPush.getPushName Exception", e);
			return null;
		}
	}

	@Override
	public void setPushListener(PushListener listener) {
		mPushListener = listener;
	}

	@Override
	public Object callSpecialMethod(String className, String method, Map params,
			SpecialMethodListener l) {
		// The class name is ignored; calls always go to the default push plugin.
		return callSpecialMethod(method, params, l);
	}

	@Override
	public Object callSpecialMethod(String method, Map params, SpecialMethodListener l) {
		try {
			Object pushObject = getDefaultPushObject();
			// The method is looked up by the runtime class name with parameters (Map,
			// SpecialMethodListener). Any failure goes to postSpecialMethodFailed and null is
			// returned.
			return ReflectUtils.invokeMethod(pushObject.getClass().getName(), method,
					new Class[] { Map.class, SpecialMethodListener.class }, pushObject,
					new Object[] { params, l });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + method + " Exception", e);
			GodSDK.postSpecialMethodFailed(l, null);
		}
		return null;
	}

	@Override
	public boolean isSupportMethod(String method) {
		try {
			// True only when the default plugin's class has method(Map, SpecialMethodListener).
			// With no push plugin the lookup throws and the answer is false.
			return ReflectUtils.getMethod(getDefaultPushObject().getClass().getName(), method,
					new Class[] { Map.class, SpecialMethodListener.class }) != null;
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			return false;
		}
	}

	@Override
	public boolean isSupportMethod(String className, String method) {
		// The class name is ignored here as well.
		return isSupportMethod(method);
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.PUSH;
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
