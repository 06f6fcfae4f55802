/*
 * Routes activity-center requests from the game to the configured plugin that declares the
 * requested activity-center tag, and calls that plugin through reflection. A lazily built map
 * turns each tag into a plugin class name. A lazily built priority list supplies a default tag for
 * the overloads that take none. Each public operation either reads the tag from the
 * "activityCenter" field of its JSON params or takes it directly, posts a failure if GodSDK is not
 * initialised, and then hands off to a private request method that invokes the plugin. Results and
 * failures reach the single shared ActivityCenterListener as a CallbackStatus.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityCenterListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.ActivityCenterStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.ActivityCenterPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GodSDKActivityCenter是基于GodSDK实现的一套面向开发者的接口类，用于进行应用的API调用，请根据游戏实际情况进行选择使用
 * 建议在初始化GodSDK成功后再使用此类进行相关操作。
 */
public class GodSDKActivityCenter implements IActivityCenterPlugin {

	private static final String TAG = "GodSDKActivityCenter";
	/**
	 * Protocol type used as the declaring class for the reflective calls to the standard
	 * operations, so those methods are looked up on the protocol rather than on the plugin's
	 * concrete class.
	 */
	private static final Class ACTIVITY_CENTER_PLUGIN_PROTOCOL = ActivityCenterPluginProtocol.class;
	
	
	/**
	 * Lazily created singleton; see getInstance and syncInit.
	 */
	private static GodSDKActivityCenter instance = null;
	/**
	 * Tags in the order their plugins appear in GodSDK's plugin list, and element 0 is the default
	 * tag. Once created, the list stays non-null even when empty, so getDefaultActivityCenter
	 * never builds it again.
	 */
	private List<String> mActivityCenterPriorityList; // 持有的渠道的优先级
	/**
	 * Single listener that receives the failure callbacks from all four operations and is handed
	 * to the plugins. The posted Runnables read this field when they run, not when they are
	 * posted.
	 */
	private ActivityCenterListener mActivityCenterListener = null; 
	/**
	 * Maps each tag to a plugin class name. When two plugins declare the same tag, the later
	 * plugin in the list wins, because HashMap.put replaces the earlier entry.
	 */
	private Map<String, String> mSupportingActivityCentersMap; // activityCenter对应classsName的对应关系
	private boolean mDebugMode = false;
	private Debug mDebug = new Debug(this);
	
	private GodSDKActivityCenter() {
		
	}
	
 	/**
	 * 通过类名加载Class, 再通过反射获取到activityCenter的字符串
	 */
	private String getActivityCenterByClassName(String className) {
		// Stays null if any step below throws, so callers get null instead of an exception.
		String tag = null;
		try {
		
			// Resolves the top-level plugin object and then the sub-object it exposes for the
			// activity-center type. The tag string comes from that sub-object's getActivityCenter,
			// and one string may hold several tags.
			SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object activityCenterPluginObject = pluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
			tag = (String) ReflectUtils.invokeMethod(
					ACTIVITY_CENTER_PLUGIN_PROTOCOL, 
					"getActivityCenter", 
					null, 
					activityCenterPluginObject, 
					null);
		
		} catch (Exception e) {
			mDebug.e("getActivityCenterByClassName Exception", e);
		}
			
		return tag;
	}
	/**
	 * 获取该单例
	 */
	public static GodSDKActivityCenter getInstance() {
		// Unsynchronised fast path. Only while no instance exists does the call go through the
		// synchronized syncInit, which checks again.
		if (instance == null) {
			syncInit();
		}
		return instance;
	}
	
	/**
	 * Looks up the class name for the tag in the supporting map and asks GodSDK for the plugin
	 * object of that class. A tag that is not in the map yields a null class name here.
	 */
	private SDKPluginProtocol getPluginObjectByActivityCenter(String tag) throws Exception {
		String className = getSupportingActivityCentersMap().get(tag);
		return GodSDK.getInstance().getPluginObjectByClassName(className);
	}
	
	/**
	 * 获取渠道支持的tag-className
	 */
	private Map<String, String> getSupportingActivityCentersMap() {
		// Built on first use. initSupportingActivityCenters re-checks for null under its lock.
		if (mSupportingActivityCentersMap == null) {
			initSupportingActivityCenters();
		}
		return mSupportingActivityCentersMap;
	}
	
	/**
	 * 初始化活动中心的优先级队列，按插件列表顺序加入各活动中心插件声明的activityCenter
	 */
	private synchronized void initDefaultActivityCenterPriorityList() {
		// Only creates the list and never clears it, so this method appends to whatever the list
		// already holds.
		if (mActivityCenterPriorityList == null) {
			mActivityCenterPriorityList = new ArrayList<String>();
		}
		// Walks every configured plugin, not only the activity-center ones; the type test below
		// selects them.
		List<GodSDKConfigParser.Plugin> pluginsList = GodSDK.getInstance().getPluginList();
		
		try {
			for (GodSDKConfigParser.Plugin plugin : pluginsList) {
			
				try {
					// A plugin type that is not a decimal integer raises NumberFormatException,
					// which is logged and skips only that plugin.
					int pluginType = Integer.valueOf(plugin.getPluginType());
					int channelsType = getPluginType().getType();
					
					// 如果 plugin的 pluginType域 与 channelstype 相与得到的真实channelsType是原始值，说明plugin存在channelsType
					if ((pluginType & channelsType) == channelsType) {
						// A null tag makes trim throw NullPointerException. That is not a
						// NumberFormatException, so the outer catch logs it and no later plugin is
						// added.
						String defaultTag = getActivityCenterByClassName(plugin.getClassName()).trim();
						
						if (!TextUtils.isEmpty(defaultTag)) {
							// The separators are comma, underscore, hyphen and semicolon, so
							// "a,b;c" becomes "a", "b" and "c". Consecutive separators produce
							// empty pieces, which are skipped.
							String[] defaultTags= defaultTag.split("[,_\\-;]");
							for (String tag: defaultTags) {
								if (TextUtils.isEmpty(tag)) {
									continue;
								}
								mActivityCenterPriorityList.add(tag);
							}
						} 
					
						mDebug.i("initDefaultActivityCenterPriorityList " + "ActivityCenters list="+ Arrays.asList(mActivityCenterPriorityList));
					}
				} catch (NumberFormatException e) {
					mDebug.e("initDefaultActivityCenterPriorityList Plugin Type NumberFormatException plugin.getPluginType() = " + plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultActivityCenterPriorityList Exception", e);
		}
	}

	/**
	 * 初始化渠道支持的tag-className
	 */
	private synchronized void initSupportingActivityCenters() {
		// Re-checked under the lock so that threads racing through getSupportingActivityCentersMap
		// build the map only once.
		if (mSupportingActivityCentersMap == null) {
			// The map is assigned before it is filled, so it stays non-null and is not rebuilt
			// later. If filling throws, the map keeps only the entries added before the exception.
			mSupportingActivityCentersMap = new HashMap<String, String>();
			try {
				// Unlike the priority list, the candidates here come already filtered by GodSDK
				// for this plugin's type.
				List<GodSDKConfigParser.Plugin> list = GodSDK.getInstance()
						.getPluginListByType(this);
				for (GodSDKConfigParser.Plugin plugin : list) {
					String className = plugin.getClassName();
					// Uses the same split rules as the priority list, and every piece maps to this
					// plugin's class. For example, "a-b" declared by class X gives both a and b
					// the value X.
					String tag = getActivityCenterByClassName(className).trim();
					if (!TextUtils.isEmpty(tag)) {
						String[] tags= tag.split("[,_\\-;]");
						for (String target: tags) {
							if (TextUtils.isEmpty(target)) {
								continue;
							}
							mSupportingActivityCentersMap.put(target, className);
						}
					}	
				}
			} catch (Exception e) {
				mDebug.e("initSupporingActivityCenterTags Exception", e);
			}	
		}
	}
	

	/**
	 * All four request methods share this shape. Each resolves the plugin for the tag, takes its
	 * activity-center sub-object and invokes the named protocol method with the activity, the raw
	 * params string and the current listener. Results then come from the plugin through that
	 * listener.
	 */
	private void requestDisplayActivityCenter(final Activity activity, final String params, final String activityCenter) {	
		try {	
			SDKPluginProtocol pluginProtocol = getPluginObjectByActivityCenter(activityCenter);
			Object activityCenterPluginObject = pluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
			ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, 
					"displayActivityCenter",
					new Class[]{ Activity.class, String.class, ActivityCenterListener.class },
					activityCenterPluginObject, 
					new Object[]{ activity, params, mActivityCenterListener });
		
		} catch (Exception e) {
			// Any failure, such as an unknown tag or a reflection error, becomes an EXCEPTION /
			// RESULT_CODE_fail callback posted to the main thread. The callback carries the tag so
			// the caller knows which center failed.
			mDebug.e("GodSDKActivityCenter.displayActivityCenter Exception", e);
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
						callbackStatus.setSubStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setMsg("展示活动中心失败");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
		
			}
		}	
	}
	
	/**
	 * Same flow as requestDisplayActivityCenter but calls forcePushing; only the log text and the
	 * failure message differ.
	 */
	private void requestForcePushing(final Activity activity, final String params, final String activityCenter) {
		try {	
			SDKPluginProtocol pluginProtocol = getPluginObjectByActivityCenter(activityCenter);
			Object activityCenterPluginObject = pluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
			ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, 
					"forcePushing",
					new Class[]{ Activity.class, String.class, ActivityCenterListener.class },
					activityCenterPluginObject, 
					new Object[]{ activity, params, mActivityCenterListener });
		
		} catch (Exception e) {
			mDebug.e("GodSDKActivityCenter.forcePushing Exception", e);
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
						callbackStatus.setSubStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setMsg("强推失败");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
		
			}
		}	
		
	}
	
	/**
	 * Same flow but calls the plugin's getNumOfActivity. The count reaches the caller through the
	 * listener, not as a return value.
	 */
	private void requestNumOfActivity(final Activity activity, final String params, final String activityCenter) {
		try {	
			SDKPluginProtocol pluginProtocol = getPluginObjectByActivityCenter(activityCenter);
			Object activityCenterPluginObject = pluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
			ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, 
					"getNumOfActivity",
					new Class[]{ Activity.class, String.class, ActivityCenterListener.class },
					activityCenterPluginObject, 
					new Object[]{ activity, params, mActivityCenterListener });
		
		} catch (Exception e) {
			mDebug.e("GodSDKActivityCenter.getNumOfActivity Exception", e);
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
						callbackStatus.setSubStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setMsg("获取活动数目失败");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
		
			}
		}	
		
	}
	
	/**
	 * Same flow but calls switchServer on the plugin.
	 */
	private void requestSwitchServer(final Activity activity, final String params, final String activityCenter) {	
		try {	
			SDKPluginProtocol pluginProtocol = getPluginObjectByActivityCenter(activityCenter);
			Object activityCenterPluginObject = pluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
			ReflectUtils.invokeMethod(ACTIVITY_CENTER_PLUGIN_PROTOCOL, 
					"switchServer",
					new Class[]{ Activity.class, String.class, ActivityCenterListener.class },
					activityCenterPluginObject, 
					new Object[]{ activity, params, mActivityCenterListener });
		
		} catch (Exception e) {
			mDebug.e("GodSDKActivityCenter.switchServer Exception", e);
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
						callbackStatus.setSubStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setMsg("切换服务器失败");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
		
			}
		}	

	}
	
	/**
	 * The class-level lock makes the null check and the construction atomic, so concurrent first
	 * calls to getInstance create one instance.
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKActivityCenter();
		}
	}
	

	/**
	 * Invokes a method by name on the plugin's concrete class; that method must accept a Map and a
	 * SpecialMethodListener. The plugin's return value is passed back. On any exception, the
	 * listener gets GodSDK's special-method failure notice and null is returned.
	 */
	@Override
	public Object callSpecialMethod(final String activityCenter, final String method, final Map params, final SpecialMethodListener listener) {
		Object result = null;
		try {
			String className = getSupportingActivityCentersMap().get(activityCenter);
			SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object activityCenterPluginObject = pluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
			
			// Looked up on the concrete class name instead of the protocol, so methods the plugin
			// declares beyond the protocol can be reached.
			result = ReflectUtils.invokeMethod(
					activityCenterPluginObject.getClass().getName(), 
					method, 
					new Class[]{Map.class, SpecialMethodListener.class}, 
					activityCenterPluginObject, 
					new Object[]{params, listener});
			
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + method + "Exception", e);		
			GodSDK.postSpecialMethodFailed(listener, null);
		}	
		return result;
	}

	/**
	 * Uses the default tag. When there is no default, this returns null without notifying the
	 * listener.
	 */
	@Override
	public Object callSpecialMethod(String method, Map params,
			SpecialMethodListener listener) {
		String tag = getDefaultActivityCenter();
		return TextUtils.isEmpty(tag) ? null :
				callSpecialMethod(tag, method, params, listener);
	}

	/**
	 * Reads the target tag from the "activityCenter" field of the JSON params and forwards the
	 * whole string unchanged, so the plugin sees that field too. For example,
	 * {"activityCenter":"x"} routes to tag x.
	 */
	@Override
	public void displayActivityCenter(Activity activity, String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String activityCenter = jsonObject.getString("activityCenter");
			displayActivityCenter(activity, params, activityCenter);
		} catch (JSONException e) {
			CallbackStatus callbackStatus = CallbackStatus.obtain();
			callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setSubStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setMsg("活动中心参数异常，没有activityCenter字段");
			if (mActivityCenterListener != null) {
				mActivityCenterListener.onCallBack(callbackStatus, null);
			}
		}		
		
	}
	
	@Override
	public void displayActivityCenter(final Activity activity,
			final String params, final String activityCenter) {
		mDebug.i("GodSDKActivityCenter.displayActivityCenter parmas == " + params + ", ActivityCenter = " + activityCenter);
		// The not-initialised callback does not end the method, because the request below runs
		// either way. The listener can therefore get this notice followed by the result or failure
		// of the request itself.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setSubStatus(ActivityCenterStatus.SDK_NOT_INIT);
						callbackStatus.setMsg("展示活动中心失败，GodSDK未初始化");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
			}
		}
		requestDisplayActivityCenter(activity, params, activityCenter);
		
	}
	
	/**
	 * Same parsing and error path as the two-argument displayActivityCenter, forwarding to
	 * forcePushing.
	 */
	@Override
	public void forcePushing(Activity activity, String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String activityCenter = jsonObject.getString("activityCenter");
			forcePushing(activity, params, activityCenter);
		} catch (JSONException e) {
			CallbackStatus callbackStatus = CallbackStatus.obtain();
			callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setSubStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setMsg("活动中心参数异常，没有activityCenter字段");
			if (mActivityCenterListener != null) {
				mActivityCenterListener.onCallBack(callbackStatus, null);
			}
		}	
	}
	
	@Override
	public void forcePushing(final Activity activity, final String params, final String activityCenter) {
		mDebug.i("GodSDKActivityCenter.forcePushing parmas == " + params + ", ActivityCenter = " + activityCenter);
		// As in displayActivityCenter, the request still runs after the not-initialised notice is
		// posted.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setSubStatus(ActivityCenterStatus.SDK_NOT_INIT);
						callbackStatus.setMsg("强推失败，GodSDK未初始化");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
			}
		}
		requestForcePushing(activity, params, activityCenter);
	}

	public ActivityCenterListener getActivityCenterListener() {
		return mActivityCenterListener;
	}
	
	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	/**
	 * Triggers the one-time build of the priority list, then returns its first tag, or null when
	 * no qualifying plugin declared one.
	 */
	@Override
	public String getDefaultActivityCenter() {
		if (mActivityCenterPriorityList == null) {
			initDefaultActivityCenterPriorityList();
		}
		mDebug.i("getDefaultActivityCenterTag mActivityCenterPriorityList == " + mActivityCenterPriorityList);
		return (mActivityCenterPriorityList == null || mActivityCenterPriorityList.size() <= 0) ? null :
			mActivityCenterPriorityList.get(0);
	}
	
	/**
	 * Same parsing and error path as the two-argument displayActivityCenter, forwarding to
	 * getNumOfActivity.
	 */
	@Override
	public void getNumOfActivity(Activity activity, String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String activityCenter = jsonObject.getString("activityCenter");
			getNumOfActivity(activity, params, activityCenter);
		} catch (JSONException e) {
			CallbackStatus callbackStatus = CallbackStatus.obtain();
			callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setSubStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setMsg("活动中心参数异常，没有activityCenter字段");
			if (mActivityCenterListener != null) {
				mActivityCenterListener.onCallBack(callbackStatus, null);
			}
		}	
	}
	
	@Override
	public void getNumOfActivity(final Activity activity, final String params, final String activityCenter) {
		mDebug.i("GodSDKActivityCenter.getNumOfActivity parmas == " + params + ", ActivityCenter = " + activityCenter);
		// As in displayActivityCenter, the request below runs even when this not-initialised
		// notice is posted.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setSubStatus(ActivityCenterStatus.SDK_NOT_INIT);
						callbackStatus.setMsg("预加载活动中心失败，GodSDK未初始化");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
			}
		}
		
		requestNumOfActivity(activity, params, activityCenter);
	}
	
	@Override
	public PluginType getPluginType() {
		return PluginType.ACTIVITYCENTER;
	}

	/**
	 * Builds the map first if needed and returns its key set, which is a view backed by the map,
	 * not a copy.
	 */
	@Override
	public Set<String> getSupportingActivityCenters() {
		return getSupportingActivityCentersMap().keySet();
	}
	
	/**
	 * Checks the method against the default tag. When there is no default, the answer is false.
	 */
	@Override
	public boolean isSupportMethod(String method) {
		boolean isSupport = false;
		String tag = getDefaultActivityCenter();
		if (TextUtils.isEmpty(tag)) {
			isSupport = false;
		} else {
			isSupport = isSupportMethod(tag, method);
		}
		return isSupport;
	}

	/**
	 * True only when the tag's plugin has a method with the given name that takes a Map and a
	 * SpecialMethodListener, which is the signature callSpecialMethod invokes. An unknown tag or
	 * any lookup error gives false.
	 */
	@Override
	public boolean isSupportMethod(String activityCenter, String method) {
		boolean isSupport = true;
		try {
			String className = getSupportingActivityCentersMap().get(activityCenter);
			SDKPluginProtocol pluginProtocol = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object activityCenterPluginObject = pluginProtocol.getPluginByType(PluginType.ACTIVITYCENTER);
			
			className = activityCenterPluginObject.getClass().getName();
			mDebug.i("isSupportMethod className == " + className + " isLocalClass == " + activityCenterPluginObject.getClass().isLocalClass() 
					+ ", isMemberClass == " + activityCenterPluginObject.getClass().isMemberClass());
			Method m = ReflectUtils.getMethod(className, 
							method, new Class[]{Map.class, SpecialMethodListener.class});
			
			// Both a null result and an exception from the lookup end as false.
			isSupport = m != null;
		
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			isSupport = false;
		} 	
		return isSupport;
	}
	
	/**
	 * Replaces the single shared listener. Callbacks already posted but not yet run use whichever
	 * listener is set at the moment they run.
	 */
	@Override
	public void setActivityCenterListener(ActivityCenterListener activityCenterListener) {
		mActivityCenterListener = activityCenterListener;
	}
	
	/**
	 * Stores the flag that getDebugMode returns.
	 */
	@Override
	public void setDebugMode(boolean mode) {
		mDebugMode = mode;
	}

	/**
	 * Same parsing and error path as the two-argument displayActivityCenter, forwarding to
	 * switchServer.
	 */
	@Override
	public void switchServer(Activity activity, String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String activityCenter = jsonObject.getString("activityCenter");
			switchServer(activity, params, activityCenter);
		} catch (JSONException e) {
			CallbackStatus callbackStatus = CallbackStatus.obtain();
			callbackStatus.setMainStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setSubStatus(ActivityCenterStatus.EXCEPTION);
			callbackStatus.setMsg("活动中心参数异常，没有activityCenter字段");
			if (mActivityCenterListener != null) {
				mActivityCenterListener.onCallBack(callbackStatus, null);
			}
		}	
	}

	@Override
	public void switchServer(final Activity activity, final String params, final String activityCenter) {
		mDebug.i("GodSDKActivityCenter.switchServer parmas == " + params + ", ActivityCenter = " + activityCenter);
		// As in displayActivityCenter, requestSwitchServer still runs after this not-initialised
		// notice is posted.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mActivityCenterListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(ActivityCenterStatus.RESULT_CODE_fail);
						callbackStatus.setSubStatus(ActivityCenterStatus.SDK_NOT_INIT);
						callbackStatus.setMsg("切换服务器失败，GodSDK未初始化");
						mActivityCenterListener.onCallBack(callbackStatus, activityCenter);
					}
				});
			}
		}
		requestSwitchServer(activity, params, activityCenter);
	}


}
