/*
 * Routes the game's invite requests to the configured plugin that supports a given invite channel,
 * and calls that plugin's invite object through reflection. Two caches are built lazily from the
 * plugin list that GodSDK holds. One is a map from channel tag to plugin class name, which every
 * per-channel call looks up. The other is a priority list whose first entry is the default
 * channel, used by the overloads that take no channel. Tags come from each plugin's
 * getInviteChannel string, split on commas, underscores, hyphens and semicolons. One listener, set
 * by setInviteListener, is shared by all requests and receives the error callbacks, most of them
 * posted to the main thread; failures are logged and reported rather than thrown.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.InviteStatus;
import com.lanveria.godsdk.callback.InviteListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.InvitePluginProtocol;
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
 * 邀请接口。 建议游戏由此类访问邀请相关的功能！
 * 
 */ 
public class GodSDKInvite implements IInvitePlugin {

    /** ********* java 的log信息 *********** */

    @Override
    public String getDebugTag() {
        return TAG;
    }

    private static final String TAG = "GodSDKInvite";

    /** ********end*************** */

    /**
     * 单例
     */
    private static GodSDKInvite instance = null;

    /** 邀请的回调接口 */
    private InviteListener mInviteListener = null;
    // 通过反射取得插件的invite接口类
    private final static Class INVITE_PLUGIN_PROTOCOL = InvitePluginProtocol.class;

    /** 默认不是debug模式 */
    private boolean mDebugMode = false;
    /** 日志实例 */
    private Debug mDebug;
    /** 缓存所有在配置文件中的支持邀请的渠道 */
    private Map<String, String> mSupportingInviteChannelsMap = null;

    /**
     * 注册该邀请渠道的优先级 默认从高到低为插件的注册顺序，通过对此列表进行顺序调整可以调整渠道的优先级。
     */
    private List<String> mInviteChannelPriorityList;

    /**
     * Private, so getInstance is the only way to get the object; the Debug logger is handed this
     * instance, which supplies the tag and debug mode it reads through the interface methods.
     */
    private GodSDKInvite() {
        mDebug = new Debug(this);

    }

    /**
     * 取得SDK对象的唯一实例
     * 
     * @return 类实例对象
     */
    public static GodSDKInvite getInstance() {
        // The first null check runs without a lock so later calls skip synchronisation; syncInit
        // checks again under the class lock, so the constructor runs at most once.
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * 通过指定的classname取得对应插件中支持的邀请渠道标签
     * 
     * @param className
     * @return
     */
    private String getInviteChannelByClassName(String className) {
        // Returns "" when the plugin is not found, the reflective call fails or it gives null, so
        // callers can trim() the result.
        String inviteChannels = null;
        try {
            GodSDK godSDK = GodSDK.getInstance();
            SDKPluginProtocol pluginObject = godSDK
                    .getPluginObjectByClassName(className);
            Object inviteObject = pluginObject
                    .getPluginByType(PluginType.INVITE);
            // getInviteChannel is looked up on the InvitePluginProtocol interface, not on the
            // object's own class, and is called with no argument types and no arguments.
            inviteChannels = (String) ReflectUtils.invokeMethod(
                    INVITE_PLUGIN_PROTOCOL, "getInviteChannel", null,
                    inviteObject, null);

        } catch (Exception e) {
            mDebug.e("getInviteChannelByClassName Exception", e);
        }
        return inviteChannels == null ? "" : inviteChannels;

    }

    /**
     * 通过指定的邀请渠道 取得对应的插件Object对象
     * 
     * @param inviteChannel
     * @return 插件对象
     * @throws Exception
     */
    private SDKPluginProtocol getPluginObjectByInviteChannel(
            String inviteChannel) throws Exception {
        SDKPluginProtocol pluginObject;
        // An unknown channel gives a null className, which is passed on unchanged; every caller
        // wraps this in try/catch and reports any exception it throws.
        String className = getSupportingInviteChannelsMap().get(inviteChannel);
        pluginObject = GodSDK.getInstance().getPluginObjectByClassName(
                className);
        return pluginObject;
    }

    /**
     * 获得访问相关插件的Map对象，key为渠道标签，value为渠道插件的classname
     * 
     * @return
     */
    private Map<String, String> getSupportingInviteChannelsMap() {
        // Built on first use; initSupportingInviteChannels is synchronized and checks for null
        // again, so two first calls racing here build the map only once.
        if (mSupportingInviteChannelsMap == null) {
            initSupportingInviteChannels();
        }
        return mSupportingInviteChannelsMap;
    }

    /**
     * 初始化默认的邀请渠道列表
     * 
     */
    private synchronized void initDefaultInviteChannelPriorityList() {
        // Entries are appended to whatever list exists, never replaced; the only caller,
        // getDefaultInviteChannel, runs this while the field is null, so each tag is added once.
        if (mInviteChannelPriorityList == null) {
            mInviteChannelPriorityList = new ArrayList<String>();
        }
        // getPluginList returns plugins of every type, so the bitmask test below picks out the
        // invite ones.
        List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
        try {

            // Configuration order becomes priority order: the first tag of the first matching
            // plugin ends up at index 0 and is the default channel. The type is read as a bitmask,
            // so a plugin registered for several types still matches; for example, if the invite
            // value were 2, the types 2, 3 and 6 would match and 4 would not.
            for (GodSDKConfigParser.Plugin plugin : pluginList) {
                try {
                    // A non-numeric plugin type skips only that plugin; the outer catch ends the
                    // whole scan at the first other failure.
                    int type = Integer.valueOf(plugin.getPluginType());
                    // 找出在pugin节点中配置为邀请插件的类型的节点
                    if ((type & getPluginType().getType()) == getPluginType()
                            .getType()) {
                        // 取得插件的邀请渠道列表
                        String inviteChannelList = getInviteChannelByClassName(
                                plugin.getClassName()).trim();

                        // 取得每个邀请渠道，并加入列表
                        if (!TextUtils.isEmpty(inviteChannelList)) {
                            // 解析支持的邀请渠道标签
                            String[] inviteChannels = inviteChannelList
                                    .split("[,_\\-;]");
                            // Example: a channel string " a,b;;c " trims to "a,b;;c" and splits
                            // into a, b, "" and c. The empty piece made by the doubled separator
                            // is dropped here. Because '_' and '-' are separators too, a tag can
                            // never contain them.
                            for (String inviteChannel : inviteChannels) {
                                if (!TextUtils.isEmpty(inviteChannel)) {
                                    mInviteChannelPriorityList
                                            .add(inviteChannel);
                                }
                            }
                        }

                        // Logs the list collected so far after each invite plugin, so the last
                        // message shows the full order.
                        mDebug.i("initDefaultInviteChannelPriorityList InviteChannels list="
                                + Arrays.asList(mInviteChannelPriorityList));
                    }
                } catch (NumberFormatException e) {
                    mDebug.e("initDefaultInviteChannelPriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
                            + plugin.getPluginType(), e);
                }

            }
        } catch (Exception ex) {
            mDebug.e("initDefaultInviteChannelPriorityList Exception", ex);
        }
    }

    /**
     * 初始化支持邀请的渠道列表
     */
    private synchronized void initSupportingInviteChannels() {
        // The field is set before it is filled and is never reset. If an exception stops the scan
        // part way, the map keeps the entries added so far and is not rebuilt on later calls.
        if (mSupportingInviteChannelsMap == null) {
            mSupportingInviteChannelsMap = new HashMap<String, String>();
            try {

                // Passes this object, whose getPluginType is INVITE, to GodSDK to choose the
                // plugins; no local type test is made here, unlike in the priority list.
                List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance()
                        .getPluginListByType(this);
                for (GodSDKConfigParser.Plugin plugin : pluginList) {
                    String classname = plugin.getClassName();
                    String inviteChannels = (getInviteChannelByClassName(classname))
                            .trim();
                    if (!TextUtils.isEmpty(inviteChannels)) {
                        // 解析支持的邀请渠道
                        String[] inviteChannelArray = inviteChannels
                                .split("[,_\\-;]");
                        for (String inviteChannel : inviteChannelArray) {
                            if (!TextUtils.isEmpty(inviteChannel)) {
                                // A tag that two plugins declare maps to the later plugin, because
                                // put overwrites. The priority list instead keeps both copies,
                                // with the earlier one first.
                                mSupportingInviteChannelsMap.put(inviteChannel,
                                        classname);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                mDebug.e("initSupporingInviteChannelTags Exception", e);
            }
        }
    }

    /**
     * 请求邀请
     * 
     * @param activity
     * @param inviteChannel
     * @param params
     */
    private void requestInvite(final Activity activity,
            final String inviteChannel, final String params) {
        try {
            // Resolves channel to plugin to invite object, then calls invite(Activity, String,
            // InviteListener) as declared on InvitePluginProtocol. The plugin receives the raw
            // params string and the listener current at call time, and reports results through
            // that listener.
            SDKPluginProtocol pluginObject = getPluginObjectByInviteChannel(inviteChannel);
            Object inviteObject = pluginObject
                    .getPluginByType(PluginType.INVITE);
            ReflectUtils.invokeMethod(
                    INVITE_PLUGIN_PROTOCOL,
                    "invite",
                    new Class[] { Activity.class, String.class,
                            InviteListener.class }, inviteObject, new Object[] {
                            activity, params, mInviteListener });

        } catch (Exception e) {
            mDebug.e("GodSDKInvite.invite Exception", e);
            // Runs only when a listener is set. The runnable reads mInviteListener when it runs on
            // the main thread, and passes the captured inviteChannel with EXCEPTION as main
            // status.
            if (mInviteListener != null) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus
                                .setMainStatus(InviteStatus.EXCEPTION);
                        callbackStatus
                                .setSubStatus(InviteStatus.RESULT_CODE_fail);
                        callbackStatus.setMsg("请求邀请异常");
                        mInviteListener.onError(callbackStatus, inviteChannel);
                    }
                });
            }
        }
    }

    /**
     * 同步初始化方法
     */
    private static synchronized void syncInit() {
        // Checked again under the lock, because another thread may have created the instance after
        // this caller's unlocked check in getInstance.
        if (instance == null) {
            instance = new GodSDKInvite();
        }
    }

    @Override
    public Object callSpecialMethod(String inviteChannel, final String method,
            Map params,
            final SpecialMethodListener methodListener) {
        Object res = null;
        // Unlike requestInvite, the method is looked up by name on the plugin object's concrete
        // class, so a plugin can offer methods outside InvitePluginProtocol. Every such method
        // must take (Map, SpecialMethodListener).
        try {
            // 取得需要调用的渠道插件标签
            String classname = getSupportingInviteChannelsMap().get(
                    inviteChannel);
            GodSDK godSDK = GodSDK.getInstance();
            // 取得指定的渠道插件
            SDKPluginProtocol pluginObject = godSDK
                    .getPluginObjectByClassName(classname);
            // 取得指定插件的邀请interface对象
            Object inviteObject = pluginObject
                    .getPluginByType(PluginType.INVITE);
            // 通过反射执行指定渠道插件的特殊方法

            res = ReflectUtils.invokeMethod(inviteObject.getClass().getName(),
                    method, new Class[] { Map.class, SpecialMethodListener.class }, inviteObject,
                    new Object[] { params, methodListener });

        } catch (Exception e) {
            mDebug.e("callSpecialMethod " + method + "Exception", e);
            // On failure the listener is told with a null payload and null is returned; on success
            // the caller gets whatever the plugin method returned.
            GodSDK.postSpecialMethodFailed(methodListener, null);
        }
        return res;
    }

    @Override
    public Object callSpecialMethod(String method,
            Map params,
            SpecialMethodListener methodListener) {
        // Uses the first channel in the priority list. With no invite channel configured it
        // returns null and the listener is not called.
        String inviteChannel = getDefaultInviteChannel();
        if (TextUtils.isEmpty(inviteChannel)) {
            return null;
        }
        return callSpecialMethod(inviteChannel, method, params, methodListener);
    }

    /**
     * 取得debug模式开启标志
     */
    @Override
    public boolean getDebugMode() {
        return mDebugMode;
    }

    /**
     * 获取默认的邀请渠道标签
     * 
     * @return
     */
    @Override
    public String getDefaultInviteChannel() {
        // The list is built only while the field is null; the build always assigns a list, so an
        // empty result stays empty and later calls do not scan again.
        if (mInviteChannelPriorityList == null) {
            initDefaultInviteChannelPriorityList();
        }
        mDebug.i("getDefaultInviteChannelTag mInviteChannelPriorityList == "
                + mInviteChannelPriorityList);
        if (mInviteChannelPriorityList != null
                && mInviteChannelPriorityList.size() > 0) {
            return mInviteChannelPriorityList.get(0);
        } else {
            return null;
        }
    }

    public InviteListener getInviteListener() {
        return mInviteListener;
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.INVITE;
    }

    /**
     * 取得邀请接口的支持的渠道的标签
     * 
     * @return 渠道的标签
     */
    @Override
    public Set<String> getSupportingInviteChannels() {
        return getSupportingInviteChannelsMap().keySet();
    }

    @Override
    public void invite(final Activity activity, final String params) {
        try {

            // params must be a JSON object with a string InviteChannel field; getString throws if
            // the field is absent. The whole params string is forwarded to the plugin, not just
            // that field. For example, {"InviteChannel":"a","x":1} invites through channel a and
            // passes that same JSON on.
            JSONObject jsonObj = new JSONObject(params);
            String inviteChannel = jsonObj.getString("InviteChannel");
            invite(activity, params, inviteChannel);
        } catch (JSONException je) {
            // Delivered at once on the calling thread rather than through runOnMainThread, with a
            // null channel because none could be read.
            if (mInviteListener != null) {
                CallbackStatus callbackStatus = CallbackStatus.obtain();
                callbackStatus
                        .setMainStatus(InviteStatus.EXCEPTION);
                callbackStatus
                        .setSubStatus(InviteStatus.EXCEPTION);
                callbackStatus.setMsg("邀请参数异常，没有InviteChannel字段");
                mInviteListener.onError(callbackStatus, null);
            }
        }

    }

    @Override
    public void invite(final Activity activity, final String params,
            final String inviteChannel) {
        mDebug.i("GodSDKInvite.invite parmas == " + params
                + ", InviteChannel = " + inviteChannel);
        // When the SDK is not initialised, the error is posted and requestInvite is not run.
        if (!GodSDK.getInstance().isInitSuccess()) {// 如果未初始化
            // 提示失败
            if (mInviteListener != null) {
                GodSDK.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus
                                .obtain();
                        callbackStatus
                                .setMainStatus(InviteStatus.RESULT_CODE_fail);
                        callbackStatus
                                .setSubStatus(InviteStatus.SDK_NOT_INIT);
                        callbackStatus.setMsg("邀请失败，GodSDK未初始化");
                        mInviteListener.onError(callbackStatus, inviteChannel);
                    }
                });
            }
            return;
        }

        requestInvite(activity, inviteChannel, params);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Same as the two-argument form, applied to the default channel; with none configured the
        // answer is false.
        String inviteChannel = getDefaultInviteChannel();
        if (TextUtils.isEmpty(inviteChannel)) {
            return false;
        }
        return isSupportMethod(inviteChannel, method);
    }

    @Override
    public boolean isSupportMethod(String inviteChannel, String method) {
        // Starts as true and becomes false only when getMethod returns null or when any step
        // throws, which includes an unknown channel.
        boolean isSupport = true;
        try {
            String classname = getSupportingInviteChannelsMap().get(
                    inviteChannel);
            GodSDK godSDK = GodSDK.getInstance();
            SDKPluginProtocol pluginObject = godSDK
                    .getPluginObjectByClassName(classname);
            Object inviteObject = pluginObject
                    .getPluginByType(PluginType.INVITE);
            String inviteClassName = inviteObject.getClass().getName();
            mDebug.i("isSupportMethod className == " + inviteClassName
                    + " isLocalClass == "
                    + inviteObject.getClass().isLocalClass()
                    + ", isMemberClass == "
                    + inviteObject.getClass().isMemberClass());
            // Checks the same name, concrete class and (Map, SpecialMethodListener) signature that
            // callSpecialMethod uses, so the two agree on what counts as a special method.
            Method res = ReflectUtils.getMethod(inviteClassName,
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
    public void setInviteListener(InviteListener inviteListener) {
        // Requests hand the plugin the listener current when they are made, while posted error
        // callbacks read this field when they run. A null listener silences every error report
        // made here.
        mInviteListener = inviteListener;
    }

}
