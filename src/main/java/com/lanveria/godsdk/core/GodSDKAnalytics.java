/*
 * Routes analytics calls from the app to one analytics plugin adapter, chosen from the plugin
 * configuration that GodSDK holds. On first use it builds a list of the class names of plugins
 * whose type bits include the analytics type. Each call takes the first name in that list, asks
 * GodSDK for that plugin, and gets the plugin's analytics adapter. It then invokes the matching
 * method reflectively. Most calls catch every exception and only log it, so a missing plugin or
 * method turns into a no-op, a null result or a false result.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.AnalyticsPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计插件管理器 用于管理插件、执行统计操作
 */
public class GodSDKAnalytics implements IAnalyticsPlugin {

	private final static String TAG = "GodSDKAnalytics";
	
	private Debug mDebug;
	/**
	 * Only read back through getDebugMode; nothing in this class sets it except setDebugMode.
	 */
	private boolean mDebugMode = false;

	/**
	 * 统计操作的优先级 list<分析插件总类名>
	 */
	private List<String> mAnalyticClassNamePriorityList;

	/**
	 * 统计插件必须实现的接口
	 */
	private static final Class ANALYTICS_PLUGIN_PROTOCOL = AnalyticsPluginProtocol.class;

	/**
	 * Lazily created singleton; getInstance reads it without a lock and only syncInit, which is
	 * synchronized, assigns it.
	 */
	private static GodSDKAnalytics instance = null;

	private GodSDKAnalytics() {
		mDebug = new Debug(this);
	}

	/**
	 * 获取默认的要执行统计操作的类名
	 */
	private String getDefaultAnalyticClassName() {
		// The list is built once: after init it is non-null even when empty, so later calls never
		// rescan the configuration.
		if (mAnalyticClassNamePriorityList == null) {
			initDefaultAnalyticPriorityList();
		}
		mDebug.i("getDefaultAnalyticClassName mAnalyticClassNamePriorityList == " + mAnalyticClassNamePriorityList);
		if (mAnalyticClassNamePriorityList != null && mAnalyticClassNamePriorityList.size() > 0) {
			// Index 0 is the highest priority, which here means the first matching plugin in
			// configuration order.
			return mAnalyticClassNamePriorityList.get(0);
		}else{
			return null;
		}
	}

	/**
	 * 获取默认的要执行统计操作的对象 获取的是对应的Adapter
	 */
	private Object getDefaultAnalyticObject() throws Exception {
		final String analyticsName = getDefaultAnalyticClassName();
		// If no plugin matches, the name passed here is null; should the returned plugin be null,
		// the NullPointerException on the next line reaches the caller's catch block.
		SDKPluginProtocol plugin = GodSDK.getInstance().getPluginObjectByClassName(analyticsName);
		Object adapter = plugin.getPluginByType(PluginType.ANALYTICS);
		return adapter;
	}

	/**
	 * 获取单例
	 */
	public static GodSDKAnalytics getInstance() {
		if (null == instance) {
			syncInit();
		}
		return instance;
	}

	/**
	 * 初始化 默认执行的优先级别
	 */
	private synchronized void initDefaultAnalyticPriorityList() {
		// Reuses any existing list, so a second call would append duplicate class names rather
		// than replace them.
		if (mAnalyticClassNamePriorityList == null) {
			mAnalyticClassNamePriorityList = new ArrayList<String>();
		}
		List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginList) {
				try {
					// The config stores the type as a string; a non-numeric value skips only that
					// plugin, and the scan continues.
					int pluginType = Integer.valueOf(plugin.getPluginType());
					int analyticPluginType = getPluginType().getType();
					// Bitmask test: all analytics bits must be set in the plugin's type. For
					// example, if the analytics value were 4, a configured 6 passes (6 & 4 == 4),
					// while 3 fails (3 & 4 == 0).
					if ((pluginType & analyticPluginType) == analyticPluginType) {
						String className = plugin.getClassName();
						if (!TextUtils.isEmpty(className)) {
							mAnalyticClassNamePriorityList.add(className);
						}
						
					}
				} catch (NumberFormatException e) {
					mDebug.e("initDefaultAnalyticPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
							+ plugin.getPluginType() , e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultAnalyticPriorityList Exception" , e);
		}
	}

	private static synchronized void syncInit() {
		if (null == instance) {
			instance = new GodSDKAnalytics();
		}
	}


	@Override
	public Object callSpecialMethod(String className, String method,
			Map params, SpecialMethodListener l) {
		
		// The class name is ignored; special methods always go to the default analytics adapter.
		return callSpecialMethod(method, params, l);
	}

	@Override
	public Object callSpecialMethod(String method,
			final Map params, final SpecialMethodListener l) {
		Object object = null;
		try {
			Object adapter = getDefaultAnalyticObject();
			// Looks up the method on the adapter's concrete class, not on the protocol interface,
			// so it must take exactly (Map, SpecialMethodListener).
			object = ReflectUtils.invokeMethod(adapter.getClass().getName(), method,
					new Class[] { Map.class, SpecialMethodListener.class }, adapter,
					new Object[] { params, l });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + method + " Exception " , e);
			// Only this path reports failure to the listener; it also returns null on failure.
			GodSDK.postSpecialMethodFailed(l, null);
		}
		return object;
	}

	/**
	 * 获取当前默认的执行统计操作的SDK的名称
	 */
	@Override
	public String getAnalyticName() {
		String analyticName = null;
		try {
			Object adapter = getDefaultAnalyticObject();
			// A null parameter-type array selects the no-argument getAnalyticName declared on the
			// protocol interface.
			analyticName = (String) ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"getAnalyticName", null, adapter, null);
		} catch (Exception e) {
			mDebug.e("getAnalyticName Exception" , e);
		}
		return analyticName;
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
		return PluginType.ANALYTICS;
	}

	@Override
	public boolean isSupportMethod(String method) {
		// Starts true, so the result is false only when the lookup returns null or any step
		// throws.
		boolean isSupport = true;
		try{
			Object adapter = getDefaultAnalyticObject();
			if(ReflectUtils.getMethod(adapter.getClass().getName(), method, new Class[] { Map.class,
					SpecialMethodListener.class }) == null){
				isSupport = false;
			}
		}catch(Exception e){
			isSupport = false;
			mDebug.e("isSupportMethod Exception" , e);
		}
		
		return isSupport;
	}

	@Override
	public boolean isSupportMethod(String className, String method) {
		// The class name is ignored, as in the four-argument callSpecialMethod.
		return isSupportMethod(method);
	}

	@Override
	public void onEvent(Activity act, String eventId) {
		try {
			Object adapter = getDefaultAnalyticObject();
			// The standard calls resolve through the protocol interface, so the adapter must
			// implement AnalyticsPluginProtocol for the invocation to succeed.
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"onEvent", new Class[] { Activity.class, String.class }, adapter, new Object[] {
							act, eventId });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onEvent Exception" , e);
		}
	}

	@Override
	public void onEvent(Activity act, String eventId, Map<String, String> map) {
		try {
			Object adapter = getDefaultAnalyticObject();
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"onEvent", new Class[] { Activity.class, String.class,Map.class }, adapter,
					new Object[] { act, eventId, map });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onEvent Exception" , e);
		}
	}

	@Override
	public void onKillProcess(Context context) {
		try {
			Object adapter = getDefaultAnalyticObject();
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"onKillProcess", new Class[] { Context.class }, adapter,
					new Object[] { context});
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onKillProcess Exception" , e);
		}
	}

	@Override
	public void onPauseSession(Activity act) {
		try {
			Object adapter = getDefaultAnalyticObject();
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"onPauseSession", new Class[] { Activity.class }, adapter,
					new Object[] { act});
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onPauseSession Exception" , e);
		}
	}

	@Override
	public void onResumeSession(Activity act) {
		try {
			Object adapter = getDefaultAnalyticObject();
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"onResumeSession", new Class[] { Activity.class }, adapter,
					new Object[] { act});
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.onResumeSession Exception" , e);
		}
	}

	@Override
	public void reportError(Context context, String tag, String message) {
		try {
			Object adapter = getDefaultAnalyticObject();
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"reportError", new Class[] { Context.class, String.class, String.class }, adapter,
					new Object[] { context, tag, message });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.reportError Exception" , e);
		}
	}

	@Override
	public void reportError(Context context, String tag, Throwable error) {
		try {
			Object adapter = getDefaultAnalyticObject();
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"reportError", new Class[] { Context.class, String.class, Throwable.class },
					adapter,
					new Object[] { context, tag, error });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.reportError Exception" , e);
		}
	}

	@Override
	public void setCatchUncaughtExceptions(Context context, boolean value) {
		try {
			Object adapter = getDefaultAnalyticObject();
			// boolean.class is the primitive type; the boxed value in the argument array is
			// unboxed by reflection when the method is invoked.
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"setCatchUncaughtExceptions", new Class[] { Context.class, boolean.class },
					adapter,
					new Object[] { context, value });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.setCatchUncaughtExceptions Exception" , e);
		}
	}

	@Override
	public void setDebugMode(boolean value) {
		mDebugMode = value;
	}

	@Override
	public void setSessionContinueMillis(long millis) {
		try {
			Object adapter = getDefaultAnalyticObject();
			// long.class must match a primitive long parameter; a Long parameter would not be
			// found.
			ReflectUtils.invokeMethod(ANALYTICS_PLUGIN_PROTOCOL,
					"setSessionContinueMillis", new Class[] { long.class },
					adapter,
					new Object[] { millis });
		} catch (Exception e) {
			mDebug.e("GodSDKAnalytics.setSessionContinueMillis Exception" , e);
		}
	}

}
