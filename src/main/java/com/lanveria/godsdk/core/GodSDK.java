package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GodSDK入口：读取插件配置文件，创建并初始化各插件，其他管理器通过它取得插件。
 */
public class GodSDK implements ISDKPlugin {

	private static final String TAG = "GodSDK";

	/** assets中的插件配置文件，格式见GodSDKConfigParser */
	static final String CONFIG_FILE = "GodSDKConfig.xml";

	private static final int VERSION_CODE = 1;
	private static final String VERSION_NAME = "1.0";

	private static GodSDK instance = null;
	private static Handler sMainHandler = null;

	private boolean mDebugMode = false;
	private Debug mDebug;
	private SDKListener mSDKListener = null;
	private boolean mInitSuccess = false;
	/** 各插件startActivityForResult可用的请求码 */
	private IGodSDKIterator<Integer> mRequestCodeIterator;
	/** 初始化成功的插件，按配置文件中的顺序（即优先级） */
	private List<GodSDKConfigParser.Plugin> mPluginList = new ArrayList<GodSDKConfigParser.Plugin>();
	/** key为插件类名 */
	private Map<String, SDKPluginProtocol> mPluginObjects = new HashMap<String, SDKPluginProtocol>();

	private GodSDK() {
		mDebug = new Debug(this);
	}

	/**
	 * Lazy singleton. The unlocked check is a fast path, and syncInit checks again under the class
	 * lock.
	 */
	public static GodSDK getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDK();
		}
	}

	/**
	 * 在主线程执行，回调都经由这里发出
	 */
	public static synchronized void runOnMainThread(Runnable r) {
		// Created on first use under the class lock. All callbacks posted here run on the main
		// looper in post order.
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		sMainHandler.post(r);
	}

	/**
	 * 渠道标识，取自应用meta-data "channel_symbol"，没有时为""
	 */
	public static String getChannelSymbol(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("channel_symbol") != null) {
				// The meta-data value may not be a string, for example a number, so it is
				// converted with String.valueOf.
				return String.valueOf(info.metaData.get("channel_symbol"));
			}
		} catch (Exception e) {
			getInstance().mDebug.e("getChannelSymbol Exception", e);
		}
		return "";
	}

	public Debug getDebugger() {
		return mDebug;
	}

	/**
	 * 读取配置文件并同步初始化所有插件；各管理器在首次使用时按已加载的插件建立映射，
	 * 所以返回前插件必须都已加载。params未使用。
	 */
	@Override
	public boolean initSDK(Activity activity, IGodSDKIterator<Integer> pluginsConfigIt,
			String... params) {
		mRequestCodeIterator = pluginsConfigIt;
		InputStream in = null;
		try {
			in = activity.getAssets().open(CONFIG_FILE);
			// A missing or unparseable file leaves mInitSuccess false, so the managers then report
			// SDK_NOT_INIT.
			return loadConfig(activity, in);
		} catch (Exception e) {
			mDebug.e("initSDK read " + CONFIG_FILE + " Exception", e);
			postInitStatus(false, "GodSDK配置文件读取失败");
			return false;
		} finally {
			// Close errors are ignored because the result is already decided.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 解析配置并初始化其中的插件。创建失败、初始化返回false或抛出异常的插件不加入插件列表，
	 * 其余插件照常可用；配置能解析即算GodSDK初始化成功。
	 */
	boolean loadConfig(Activity activity, InputStream config) throws Exception {
		List<GodSDKConfigParser.Plugin> plugins = GodSDKConfigParser.parse(config, "UTF-8");
		for (GodSDKConfigParser.Plugin plugin : plugins) {
			String className = plugin.getClassName();
			SDKPluginProtocol pluginObject = null;
			ActivityLifeCycleListener lifeCycleListener = null;
			boolean ok = false;
			// Throwable is caught, not just Exception, so an Error from one plugin's class does
			// not stop the later plugins from loading.
			try {
				pluginObject = (SDKPluginProtocol) Class.forName(className)
						.getDeclaredConstructor().newInstance();
				lifeCycleListener = pluginObject.getActivityLifeCycleListener();
				// Registered before the plugin's initSDK runs, and removed again below if the
				// plugin is left out.
				ActivityAgent.addListener(lifeCycleListener);
				Map<String, String> pluginParams = plugin.getParams();
				// mSDKListener must be set before initSDK, both for the plugins and for
				// postInitStatus. A plugin without params gets an empty map, never null.
				ok = pluginObject.initSDK(activity,
						pluginParams != null ? pluginParams : new HashMap<String, String>(),
						mSDKListener);
			} catch (Throwable e) {
				mDebug.e("initSDK plugin " + className + " Exception", e);
			}
			// Only successful plugins enter both the list and the map, so the two stay in step.
			// quit relies on every listed plugin having an object.
			if (ok) {
				mPluginList.add(plugin);
				mPluginObjects.put(className, pluginObject);
			} else {
				mDebug.e("initSDK plugin " + className + " failed, left out");
				ActivityAgent.removeListener(lifeCycleListener);
			}
		}
		// Set even when every plugin failed; success here only means the config was read.
		mInitSuccess = true;
		mDebug.i("initSDK plugins == " + mPluginList);
		postInitStatus(true, "GodSDK初始化成功");
		return true;
	}

	private void postInitStatus(final boolean success, final String msg) {
		// Without a listener no status is sent at all.
		final SDKListener l = mSDKListener;
		if (l == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CallbackStatus status = CallbackStatus.obtain();
				status.setMainStatus(success ? CallbackStatus.SDKStatus.INIT_SUCCESS
						: CallbackStatus.SDKStatus.INIT_FAILED);
				status.setSubStatus(success ? CallbackStatus.SDKStatus.INIT_SUCCESS
						: CallbackStatus.SDKStatus.EXCEPTION);
				status.setMsg(msg);
				if (success) {
					l.onInitSuccess(status);
				} else {
					l.onInitFailed(status);
				}
			}
		});
	}

	public boolean isInitSuccess() {
		return mInitSuccess;
	}

	/**
	 * 按类名取得已初始化的插件，没有时为null
	 */
	public SDKPluginProtocol getPluginObjectByClassName(String className) {
		return mPluginObjects.get(className);
	}

	public List<GodSDKConfigParser.Plugin> getPluginList() {
		return mPluginList;
	}

	/**
	 * 配置的类型位掩码包含plugin类型的插件
	 */
	public List<GodSDKConfigParser.Plugin> getPluginListByType(IPlugin plugin) {
		List<GodSDKConfigParser.Plugin> list = new ArrayList<GodSDKConfigParser.Plugin>();
		int type = plugin.getPluginType().getType();
		for (GodSDKConfigParser.Plugin p : mPluginList) {
			try {
				// The configured type is a bitmask, and a plugin matches when it has every bit of
				// the wanted type. Example: config 3 with wanted 2 gives 3 & 2 = 2, a match;
				// config 4 gives 0. A non-numeric type is logged and skipped.
				if ((Integer.valueOf(p.getPluginType()) & type) == type) {
					list.add(p);
				}
			} catch (NumberFormatException e) {
				mDebug.e("getPluginListByType pluginType = " + p.getPluginType(), e);
			}
		}
		return list;
	}

	/**
	 * 按已加载的manager类型的插件建立标签到插件类名的映射，按优先级排列（第一个为默认标签）。
	 * 标签由插件该类型对象的protocol.getter()给出，可用 , _ - ; 分隔多个；同一标签由后面的插件覆盖。
	 */
	Map<String, String> getPluginTags(IPlugin manager, Class protocol, String getter) {
		// LinkedHashMap keeps the order of first insertion, so the first key is the default tag. A
		// later plugin that puts the same tag replaces the class name but keeps the tag's
		// position.
		Map<String, String> tags = new LinkedHashMap<String, String>();
		for (GodSDKConfigParser.Plugin plugin : getPluginListByType(manager)) {
			try {
				Object typeObject = getPluginObjectByClassName(plugin.getClassName())
						.getPluginByType(manager.getPluginType());
				// A null result from the getter throws on trim, which leaves out only this
				// plugin's tags.
				String names = ((String) ReflectUtils.invokeMethod(protocol, getter, null, typeObject,
						null)).trim();
				// Example: "wx_qq" gives "wx" and "qq". Empty pieces from doubled separators are
				// skipped, and pieces are not trimmed one by one.
				for (String tag : names.split("[,_\\-;]")) {
					if (!TextUtils.isEmpty(tag)) {
						tags.put(tag, plugin.getClassName());
					}
				}
			} catch (Exception e) {
				mDebug.e("getPluginTags " + plugin.getClassName() + " Exception", e);
			}
		}
		mDebug.i("getPluginTags " + manager.getPluginType() + " == " + tags);
		return tags;
	}

	/**
	 * 调用指定插件类的特殊方法 method(Map, SpecialMethodListener)
	 */
	public Object callSpecialMethod(String className, String method, Map params,
			SpecialMethodListener l) {
		try {
			SDKPluginProtocol pluginObject = getPluginObjectByClassName(className);
			// An unknown class name gives a null plugin object, which lands in the catch and
			// reports failure to l.
			return ReflectUtils.invokeMethod(pluginObject.getClass(), method,
					new Class[] { Map.class, SpecialMethodListener.class }, pluginObject,
					new Object[] { params, l });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + className + "." + method + " Exception", e);
			postSpecialMethodFailed(l, null);
		}
		return null;
	}

	/**
	 * 特殊方法调用异常时，在主线程经listener（可为null）的onCallFailed回调30100/-2
	 */
	static void postSpecialMethodFailed(final SpecialMethodListener l, final Map extras) {
		if (l != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					CallbackStatus callbackStatus = CallbackStatus.obtain();
					callbackStatus.setMainStatus(CallbackStatus.SpecialMethodStatus.CALL_FAILED);
					callbackStatus.setSubStatus(CallbackStatus.SpecialMethodStatus.EXCEPTION);
					callbackStatus.setMsg("callSpecialMethod发生异常");
					l.onCallFailed(callbackStatus, extras);
				}
			});
		}
	}

	@Override
	public boolean isQuitRequired() {
		// True if any loaded plugin needs a quit dialog. quit then picks the first one in priority
		// order.
		for (SDKPluginProtocol pluginObject : mPluginObjects.values()) {
			if (pluginObject.isQuitRequired()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 交给优先级最高的需要退出框的插件，结果经SDKListener的onQuitSuccess/onQuitCancel返回
	 */
	@Override
	public void quit(Activity act) {
		// When no plugin needs quitting, nothing is called and no listener callback follows.
		for (GodSDKConfigParser.Plugin plugin : mPluginList) {
			SDKPluginProtocol pluginObject = mPluginObjects.get(plugin.getClassName());
			if (pluginObject.isQuitRequired()) {
				pluginObject.quit(act, mSDKListener);
				return;
			}
		}
	}

	@Override
	public void release(Activity act) {
		// A failing release does not stop the others, but that plugin's lifecycle listener stays
		// registered.
		for (SDKPluginProtocol pluginObject : mPluginObjects.values()) {
			try {
				pluginObject.release(act);
				ActivityAgent.removeListener(pluginObject.getActivityLifeCycleListener());
			} catch (Exception e) {
				mDebug.e("release Exception", e);
			}
		}
	}

	@Override
	public void setSDKListener(SDKListener listener) {
		mSDKListener = listener;
	}

	@Override
	public int getVersionCode() {
		return VERSION_CODE;
	}

	@Override
	public String getVersionName() {
		return VERSION_NAME;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.SDK;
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

	/**
	 * 依次给出插件可用的请求码（GodSDKHelper给出20001到20100）
	 */
	public interface IGodSDKIterator<T> {
		boolean hasNext();

		T next();
	}
}
