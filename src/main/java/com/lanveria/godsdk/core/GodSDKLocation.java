/*
 * Routes location start, stop and query requests from the game to the configured plugin that
 * supports a given location channel, and calls that plugin's location object through reflection. A
 * lazily built map from channel tag to plugin class name serves the per-channel calls. A priority
 * list, built from the plugin list in configuration order, supplies the default channel, which is
 * its first entry. Tags are read from each plugin's getLocationChannel string and split on commas,
 * underscores, hyphens and semicolons. A single shared LocationListener receives failures, tagged
 * with ACTION_START_LOCATE or ACTION_STOP_LOCATE so one onFailed handler can tell which request
 * failed. getLocation returns its answer directly instead of through the listener.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.LocationStatus;
import com.lanveria.godsdk.callback.LocationListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.LocationPluginProtocol;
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
 * 
 * 定位功能插件 类
 * 
 */
public class GodSDKLocation implements ILocationPlugin {

    /** 回调中表示开始定位的动作 */
    public static final int ACTION_START_LOCATE = 1;
    /** 回调中表示停止定位的动作 */
    public static final int ACTION_STOP_LOCATE = 2;

    /** ********* java 的log信息 *********** */

    @Override
    public String getDebugTag() {
        return TAG;
    }

    private static final String TAG = "GodSDKLocation";

    /** ********end*************** */

    /**
     * 取得本地位置信息的回调接口
     */
    private LocationListener mLocationListener = null;
    // 通过反射取得插件的Location接口类
    private final static Class LOCATION_PLUGIN_PROTOCOL = LocationPluginProtocol.class;
    /**
     * 单例
     */
    private static GodSDKLocation instance = null;

    /** 默认不是debug模式 */
    private boolean mDebugMode = false;
    /** 日志实例 */
    private Debug mDebug;
    /** 缓存所有在配置文件中的支持定位的渠道 */
    private Map<String, String> mSupportingLocationChannelsMap = null;

    /**
     * 注册该定位渠道的优先级 默认从高到低为插件的注册顺序，通过对此列表进行顺序调整可以调整渠道的优先级。
     */
    private List<String> mLocationChannelPriorityList;

    public GodSDKLocation() {
        // The Debug logger is given this object, and every log call below goes through it.
        mDebug = new Debug(this);
    }

    /**
     * 取得SDK对象的唯一实例
     * 
     * @return 类实例对象
     */
    public static GodSDKLocation getInstance() {
        // Lazily creates the single shared instance through syncInit on first use.
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * 通过指定的classname取得对应插件中支持的定位渠道标签
     * 
     * @param className
     * @return
     */
    private String getLocationChannelByClassName(String className) {
        // Returns "" when the plugin is missing, the reflective call fails or it gives null, so
        // callers can trim() the result.
        String locationChannels = null;
        try {
            GodSDK godSDK = GodSDK.getInstance();
            SDKPluginProtocol pluginObject = godSDK
                    .getPluginObjectByClassName(className);
            Object locationObject = pluginObject
                    .getPluginByType(PluginType.LOCATION);
            // getLocationChannel is looked up on the LocationPluginProtocol interface, with no
            // argument types and no arguments, and invoked on the plugin's location object.
            locationChannels = (String) ReflectUtils.invokeMethod(
                    LOCATION_PLUGIN_PROTOCOL, "getLocationChannel", null,
                    locationObject, null);

        } catch (Exception e) {
            mDebug.e("getLocationChannelByClassName Exception", e);
        }
        return locationChannels == null ? "" : locationChannels;

    }

    /**
     * 通过指定的定位渠道 取得对应的插件Object对象
     * 
     * @param locationChannel
     * @return 插件对象
     * @throws Exception
     */
    private SDKPluginProtocol getPluginObjectByLocationChannel(
            String locationChannel) throws Exception {
        SDKPluginProtocol pluginObject;
        // An unknown channel leaves className null, and it is passed on as is; every caller
        // catches any exception and turns it into a logged failure.
        String className = getSupportingLocationChannelsMap().get(
                locationChannel);
        pluginObject = GodSDK.getInstance().getPluginObjectByClassName(
                className);
        return pluginObject;
    }

    /**
     * 获得访问相关插件的Map对象，key为渠道标签，value为渠道插件的classname
     * 
     * @return
     */
    private Map<String, String> getSupportingLocationChannelsMap() {
        // Built once on first use; initSupportingLocationChannels is synchronized and checks the
        // field again, so concurrent first calls build it once.
        if (mSupportingLocationChannelsMap == null) {
            initSupportingLocationChannels();
        }
        return mSupportingLocationChannelsMap;
    }

    /**
     * 初始化默认的定位渠道列表
     * 
     */
    private void initDefaultLocationChannelPriorityList() {
        // A missing or empty list is replaced with a fresh one; a list that already has entries is
        // kept and the scan appends to it. The only caller runs this while the field is null.
        if (mLocationChannelPriorityList == null
                || mLocationChannelPriorityList.size() == 0) {
            mLocationChannelPriorityList = new ArrayList<String>();
        }
        // getPluginList includes plugins of every type, so the bitmask test below keeps only
        // location plugins.
        List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
        try {

            // Iteration follows configuration order, which sets priority: the first tag of the
            // first location plugin becomes index 0, the default channel. The bitmask test lets a
            // plugin serve several types; for example, if the location value were 4, the types 4,
            // 5 and 12 would match and 2 would not.
            for (GodSDKConfigParser.Plugin plugin : pluginList) {
                try {
                    // A non-numeric plugin type skips only that plugin; the outer catch stops the
                    // scan at the first other failure.
                    int type = Integer.valueOf(plugin.getPluginType());
                    // 找出在pugin节点中配置为定位插件的类型的节点
                    if ((type & getPluginType().getType()) == getPluginType()
                            .getType()) {
                        // 取得插件的支持定位渠道列表
                        String locationChannelList = getLocationChannelByClassName(
                                plugin.getClassName()).trim();

                        // 取得每个支持定位渠道，并加入列表
                        if (!TextUtils.isEmpty(locationChannelList)) {
                            // 解析支持的定位渠道标签
                            String[] locationChannels = locationChannelList
                                    .split("[,_\\-;]");
                            // Example: " x;y,,z " trims to "x;y,,z" and splits into x, y, "" and
                            // z. The empty piece from the doubled comma is skipped. Since '_' and
                            // '-' also separate, no tag can contain them.
                            for (String locationChannel : locationChannels) {
                                if (!TextUtils.isEmpty(locationChannel)) {
                                    mLocationChannelPriorityList
                                            .add(locationChannel);
                                }
                            }
                        }

                        // Logged after each location plugin, showing the cumulative list.
                        mDebug.i("initDefaultLocationChannelPriorityList locationChannels list="
                                + Arrays.asList(mLocationChannelPriorityList));
                    }
                } catch (NumberFormatException e) {
                    mDebug.e("initDefaultLocationChannelPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
                            + plugin.getPluginType(), e);
                }

            }
        } catch (Exception ex) {
            mDebug.e("initDefaultLocationChannelPriorityList Exception", ex);
        }
    }

    /**
     * 初始化支持定位的渠道列表
     */
    private synchronized void initSupportingLocationChannels() {
        // The field is assigned before filling and is never cleared, so an exception part way
        // leaves a partial map that later calls reuse without rebuilding it.
        if (mSupportingLocationChannelsMap == null) {
            mSupportingLocationChannelsMap = new HashMap<String, String>();
            try {
                // Plugins are chosen by passing this object, whose getPluginType is LOCATION, to
                // GodSDK; no local type test is made, unlike in the priority list scan.
                List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance()
                        .getPluginListByType(this);
                for (GodSDKConfigParser.Plugin plugin : pluginList) {
                    String classname = plugin.getClassName();
                    String locationChannels = (getLocationChannelByClassName(classname))
                            .trim();
                    if (!TextUtils.isEmpty(locationChannels)) {
                        // 解析支持的定位渠道
                        String[] locationChannelArray = locationChannels
                                .split("[,_\\-;]");
                        for (String locationChannel : locationChannelArray) {
                            if (!TextUtils.isEmpty(locationChannel)) {
                                // When two plugins declare the same tag, the later one wins here,
                                // because put overwrites, while the priority list keeps both
                                // copies in order.
                                mSupportingLocationChannelsMap.put(
                                        locationChannel, classname);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                mDebug.e("initSupporingLocationChannelTags Exception", e);
            }
        }
    }

    /**
     * 请求启动定位逻辑
     * 
     * @param activity
     * @param locationChannel
     * @param params
     */
    private void requestStartLocation(final Activity activity,
            final String locationChannel, final String params) {
        try {
            // Resolves channel to plugin to location object and calls startLocate(Activity,
            // String, LocationListener) as declared on LocationPluginProtocol. The raw params
            // string and the listener current at call time go to the plugin, which reports results
            // through that listener.
            SDKPluginProtocol pluginObject = getPluginObjectByLocationChannel(locationChannel);
            Object locationObject = pluginObject
                    .getPluginByType(PluginType.LOCATION);
            ReflectUtils
                    .invokeMethod(
                            LOCATION_PLUGIN_PROTOCOL,
                            "startLocate",
                            new Class[] { Activity.class, String.class,
                                    LocationListener.class }, locationObject,
                            new Object[] { activity, params, mLocationListener });

        } catch (Exception e) {
            mDebug.e("GodSDKLocation.startLocate Exception", e);
            // Only when a listener is set: the failure is posted to the main thread with EXCEPTION
            // as main status, the captured channel and ACTION_START_LOCATE, and the listener field
            // is read when the runnable runs.
            if (mLocationListener != null) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus
                                .setMainStatus(LocationStatus.EXCEPTION);
                        callbackStatus
                                .setSubStatus(LocationStatus.RESULT_CODE_failed);
                        callbackStatus.setMsg("startLocate异常");
                        mLocationListener.onFailed(callbackStatus,
                                locationChannel, ACTION_START_LOCATE);
                    }
                });
            }
        }
    }

    /**
     * 请求停止定位逻辑
     * 
     * @param activity
     * @param locationChannel
     */
    private void requestStopLocation(final Activity activity,
            final String locationChannel) {
        try {
            // stopLocate takes only the Activity and the listener; there is no params string on
            // the stop path.
            SDKPluginProtocol pluginObject = getPluginObjectByLocationChannel(locationChannel);
            Object locationObject = pluginObject
                    .getPluginByType(PluginType.LOCATION);
            ReflectUtils.invokeMethod(LOCATION_PLUGIN_PROTOCOL, "stopLocate",
                    new Class[] { Activity.class, LocationListener.class },
                    locationObject, new Object[] { activity, mLocationListener });

        } catch (Exception e) {
            mDebug.e("GodSDKLocation.stopLocate Exception", e);
            // The stop failure is posted with a null channel and ACTION_STOP_LOCATE, while the
            // start path passes its locationChannel.
            if (mLocationListener != null) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus
                                .setMainStatus(LocationStatus.EXCEPTION);
                        callbackStatus
                                .setSubStatus(LocationStatus.RESULT_CODE_failed);
                        callbackStatus.setMsg("stopLocate异常");
                        mLocationListener.onFailed(callbackStatus, null,
                                ACTION_STOP_LOCATE);
                    }
                });
            }
        }
    }

    /**
     * 同步初始化方法
     */
    private static void syncInit() {
        // Creates the instance only when none exists yet; getInstance calls this only after seeing
        // null.
        if (instance == null) {
            instance = new GodSDKLocation();
        }
    }

    @Override
    public Object callSpecialMethod(String locationChannel, final String method,
            Map params, final SpecialMethodListener methodListener) {
        Object res = null;
        // The special method is found by name on the location object's concrete class, not on
        // LocationPluginProtocol, so plugins may add methods outside the protocol; each must take
        // (Map, SpecialMethodListener).
        try {
            // 取得需要调用的渠道插件标签
            String classname = getSupportingLocationChannelsMap().get(
                    locationChannel);
            GodSDK godSDK = GodSDK.getInstance();
            // 取得指定的渠道插件
            SDKPluginProtocol pluginObject = godSDK
                    .getPluginObjectByClassName(classname);
            // 取得指定插件的定位interface对象
            Object locationObject = pluginObject
                    .getPluginByType(PluginType.LOCATION);
            // 通过反射执行指定渠道插件的特殊方法

            res = ReflectUtils.invokeMethod(locationObject.getClass().getName(),
                    method, new Class[] { Map.class, SpecialMethodListener.class }, locationObject,
                    new Object[] { params, methodListener });

        } catch (Exception e) {
            mDebug.e("callSpecialMethod " + method + "Exception", e);
            // On any failure the listener is told with a null payload and null is returned; on
            // success the caller gets the plugin method's return value.
            GodSDK.postSpecialMethodFailed(methodListener, null);
        }
        return res;
    }

    @Override
    public Object callSpecialMethod(String method,
            Map params,
            SpecialMethodListener methodListener) {
        // Resolves the default channel first; with no location channel configured, null is
        // returned and the listener is never called.
        String locationChannel = getDefaultLocationChannel();
        if (TextUtils.isEmpty(locationChannel)) {
            return null;
        }
        return callSpecialMethod(locationChannel, method, params, methodListener);
    }

    /**
     * 取得debug模式开启标志
     */
    @Override
    public boolean getDebugMode() {
        return mDebugMode;
    }

    /**
     * 获取默认的定位渠道标签
     * 
     * @return
     */
    @Override
    public String getDefaultLocationChannel() {
        // The list is built only while the field is null. The build always assigns a list, so an
        // empty result is kept and no later call scans again.
        if (mLocationChannelPriorityList == null) {
            initDefaultLocationChannelPriorityList();
        }
        mDebug.i("getDefaultLocationChannel mLocationChannelPriorityList == "
                + mLocationChannelPriorityList);
        if (mLocationChannelPriorityList != null
                && mLocationChannelPriorityList.size() > 0) {
            // Index 0 holds the first tag of the first location plugin in configuration order.
            return mLocationChannelPriorityList.get(0);
        } else {
            return null;
        }
    }

    @Override
    public String getLocation(Activity activity, String locationChannel) {
        mDebug.i("GodSDKLocation.getLocation locationChannel = "
                + locationChannel);
        String locationResult = null;
        try {
            // Synchronous query: getLocation(Activity) is looked up on the concrete class and its
            // String result is returned to the caller. Any failure, including an unknown channel,
            // is only logged: the caller gets null and the listener is not called. No
            // initialisation check is made on this path.
            SDKPluginProtocol pluginObject = getPluginObjectByLocationChannel(locationChannel);
            Object locationObject = pluginObject
                    .getPluginByType(PluginType.LOCATION);
            locationResult = (String) ReflectUtils.invokeMethod(
                    locationObject.getClass(), "getLocation",
                    new Class[] { Activity.class }, locationObject,
                    new Object[] { activity });

        } catch (Exception e) {
            mDebug.e("getLocation " + locationChannel + " Exception ", e);
        }
        return locationResult;
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.LOCATION;
    }

    /**
     * 取得定位接口的支持的渠道的标签
     * 
     * @return 渠道的标签
     */
    @Override
    public Set<String> getSupportingLocationChannels() {
        // A HashMap key set is a view backed by the cache, so removing a tag from it also removes
        // that channel's mapping.
        return getSupportingLocationChannelsMap().keySet();
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Applies the two-argument check to the default channel, and returns false when no
        // location channel exists.
        String locationChannel = getDefaultLocationChannel();
        if (TextUtils.isEmpty(locationChannel)) {
            return false;
        }
        return isSupportMethod(locationChannel, method);
    }

    @Override
    public boolean isSupportMethod(String locationChannel, String method) {
        // Stays true unless getMethod returns null or a step throws; an unknown channel throws on
        // the way and gives false.
        boolean isSupport = true;
        try {
            String classname = getSupportingLocationChannelsMap().get(
                    locationChannel);
            GodSDK godSDK = GodSDK.getInstance();
            SDKPluginProtocol pluginObject = godSDK
                    .getPluginObjectByClassName(classname);
            Object locationObject = pluginObject
                    .getPluginByType(PluginType.LOCATION);
            String locationClassName = locationObject.getClass().getName();
            mDebug.i("isSupportMethod className == " + locationClassName
                    + " isLocalClass == "
                    + locationObject.getClass().isLocalClass()
                    + ", isMemberClass == "
                    + locationObject.getClass().isMemberClass());
            // Uses the same concrete class name and (Map, SpecialMethodListener) signature as
            // callSpecialMethod, so both judge a special method the same way.
            Method res = ReflectUtils.getMethod(locationClassName,
                    method, new Class[]{Map.class, SpecialMethodListener.class});
            if (res == null) {
                isSupport = false;
            }
        } catch (Exception e) {
            mDebug.e("isSupportMethod Exception", e);
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * 设置debug模式
     * 
     * @param :
     *            true 开启 false 关闭
     */
    @Override
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    @Override
    public void setLocationListener(LocationListener locationListener) {
        // Requests pass the listener current when they are made to the plugin, while posted
        // failure callbacks read this field when they run; with null, failures are only logged.
        mLocationListener = locationListener;
    }

    @Override
    public void startLocate(final Activity activity, final String params) {
        try {
            // params must be a JSON object with a string LocationChannel field; getString throws
            // if it is absent. The whole params string goes on to the plugin. For example,
            // {"LocationChannel":"x","interval":5} starts channel x with that same JSON.
            JSONObject jsonObj = new JSONObject(params);
            String locationChannel = jsonObj.getString("LocationChannel");
            startLocate(activity, params, locationChannel);
        } catch (JSONException je) {
            // Reported straight away on the calling thread, not through runOnMainThread, with a
            // null channel because none could be read.
            if (mLocationListener != null) {
                CallbackStatus callbackStatus = CallbackStatus.obtain();
                callbackStatus
                        .setMainStatus(LocationStatus.EXCEPTION);
                callbackStatus
                        .setSubStatus(LocationStatus.EXCEPTION);
                callbackStatus.setMsg("startLocate参数异常，没有LocationChannel字段");
                mLocationListener.onFailed(callbackStatus, null, ACTION_START_LOCATE);
            }
        }

    }

    @Override
    public void startLocate(final Activity activity, final String params,
            final String locationChannel) {
        mDebug.i("GodSDKLocation.startLocate parmas == " + params
                + ", locationChannel = " + locationChannel);
        if (!GodSDK.getInstance().isInitSuccess()) {// 如果未初始化
            // 提示失败
            if (mLocationListener != null) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus
                                .setMainStatus(LocationStatus.RESULT_CODE_failed);
                        callbackStatus
                                .setSubStatus(LocationStatus.SDK_NOT_INIT);
                        callbackStatus.setMsg("startLocate失败，GodSDK未初始化");
                        mLocationListener.onFailed(callbackStatus, locationChannel,
                                ACTION_START_LOCATE);
                    }
                });
            }
        }

        // Any failure to resolve the channel or to invoke the plugin is caught inside
        // requestStartLocation and reported with ACTION_START_LOCATE.
        requestStartLocation(activity, locationChannel, params);
    }

    @Override
    public void stopLocate(final Activity activity) {
    }

    @Override
    public void stopLocate(final Activity activity, final String locationChannel) {
        mDebug.i("GodSDKLocation.stopLocate locationChannel = " + locationChannel);
        if (!GodSDK.getInstance().isInitSuccess()) {// 如果未初始化
            // 提示失败
            if (mLocationListener != null) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus
                                .setMainStatus(LocationStatus.RESULT_CODE_failed);
                        callbackStatus
                                .setSubStatus(LocationStatus.SDK_NOT_INIT);
                        callbackStatus.setMsg("stopLocate失败，GodSDK未初始化");
                        mLocationListener.onFailed(callbackStatus, locationChannel, ACTION_STOP_LOCATE);
                    }
                });
            }
        }

        // Any failure to resolve the channel or to invoke stopLocate is caught inside
        // requestStopLocation and reported with ACTION_STOP_LOCATE.
        requestStopLocation(activity, locationChannel);
    }
}
