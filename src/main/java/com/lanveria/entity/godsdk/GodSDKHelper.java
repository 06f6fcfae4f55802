/*
 * Bridges the GodSDK modules (core, account, payment, push, analytics, share) to the Lua game
 * layer through one lazily created singleton. Lua-facing methods forward login, account switch,
 * pay and quit requests to the SDK with Game.mActivity, while the anonymous listeners turn SDK
 * results into JSON strings posted as named Lua events via runOnLuaThread. The quit and float-view
 * flags hold real values only after init reads them from the SDK. Activity lifecycle calls are
 * relayed through ActivityAgent, and a successful quit sets a flag that onDestroy uses to release
 * the SDK and kill the process.
 */
package com.lanveria.entity.godsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.entity.godsdk.getui.GeTuiHelper;
import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.godsdk.core.GodSDKAnalytics;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.godsdk.core.GodSDKPush;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GodSDKHelper {
    
    //Debug日志开关
    private static boolean mDebugSwitch = true;
    
    /**
     * Cached by checkIsQuitRequired during init; false until then, which makes quit do nothing and
     * isSupportQuitForLua report 0.
     */
    private boolean mIsQuitRequired = false;
    
    /**
     * Cached by checkIsFloatViewRequired during init; gates showing the float view on login and
     * resume and hiding it on pause.
     */
    private boolean mIsFloatViewRequired = false;
    
    /**
     * Set true only by onQuitSuccess before it finishes the activity and reset by onQuitCancel;
     * onDestroy reads it, so it must be set before finish is called.
     */
    private boolean mShouldDestoryAndKillProcess = false;
    
    private static GodSDKHelper instance;
    
    /**
     * Core SDK callbacks: init results are only logged, and the quit results drive the shutdown
     * path.
     */
    private SDKListener mSDKListner = new SDKListener(){

        @Override
        public void onInitFailed(CallbackStatus status) {
            Log.v("gaojie", "godSdk onInitFailed");
        }

        @Override
        public void onInitSuccess(CallbackStatus status) {
            Log.v("gaojie", "godSdk onInitSuccess");
        }
        
        @Override
        public void onQuitCancel(CallbackStatus status) {
            mShouldDestoryAndKillProcess = false;
        }

        @Override
        public void onQuitSuccess(CallbackStatus status) {
            //在onDestroy中释放SDK并杀死进程
            mShouldDestoryAndKillProcess = true;
            Game.mActivity.finish();
        }
    };
    
    /**
     * Account callbacks. Caller-started login and switch results go out with Flag 1 or 0;
     * SDK-started logout and switch events go out with flag 0 for the bare event, 1 for success
     * and -1 for failure.
     */
    private AccountListener mAccountListener = new AccountListener() {

        @Override
        public void onLoginFailed(CallbackStatus status, String loginTag) {
            // Failure sends Flag 0 with no token and no extras.
            loginCallLuaBack(0, loginTag, null, null);
                        
        }
        @Override
        public void onLoginSuccess(CallbackStatus status, String loginTag) {
            // Shown only when the SDK reported at init that a float view is needed.
            if (mIsFloatViewRequired) {
                GodSDKAccount.getInstance().showFloatView(Game.mActivity);
            }
            // The SDK user id for this login tag becomes Token; the empty map passed below makes
            // loginCallLuaBack leave out ExtraParams.
            String token = GodSDKAccount.getInstance().getUserId(Game.mActivity, loginTag);
            HashMap<String, Object> extraToken = new HashMap<String, Object>();
            loginCallLuaBack(1, loginTag, token, extraToken);
        }

        // No Lua event is posted when a caller-started logout fails.
        @Override
        public void onLogoutFailed(CallbackStatus status, String loginTag) {
            
        }
        
        @Override
        public void onLogoutSuccess(CallbackStatus status, String loginTag) {
            // Reported with flag 0, the same value onSDKLogout uses.
            godsdkSDKLogoutCallLuaBack(loginTag, 0);
        }

        @Override
        public void onSwitchAccountFailed(CallbackStatus status,
                String loginTag) {
            switchAccountCallLuaback(0, loginTag, null, null);
        }
        
        @Override
        public void onSwitchAccountSuccess(CallbackStatus status,
                String loginTag) {
            String token = GodSDKAccount.getInstance().getUserId(Game.mActivity, loginTag);
          switchAccountCallLuaback(1, loginTag, token, null);
        }

        @Override
        public void onSDKLogout(CallbackStatus status, String loginTag) {
            godsdkSDKLogoutCallLuaBack(loginTag, 0);
        }

        @Override
        public void onSDKLogoutFailed(CallbackStatus status, String loginTag) {
            godsdkSDKLogoutCallLuaBack(loginTag, -1);
        }

        @Override
        public void onSDKLogoutSuccess(CallbackStatus status, String loginTag) {
            godsdkSDKLogoutCallLuaBack(loginTag, 1);
        }

        @Override
        public void onSDKSwitchAccount(CallbackStatus status, String loginTag) {
            godsdkSDKSwitchAccountCallLuaBack(loginTag, 0, null);
        }

        @Override
        public void onSDKSwitchAccountFailed(CallbackStatus status,
                String loginTag) {
            godsdkSDKSwitchAccountCallLuaBack(loginTag, -1, null);
        }

        @Override
        public void onSDKSwitchAccountSuccess(CallbackStatus status,
                String loginTag) {
            // Only the success case carries a user id; the bare and failed events pass null, so
            // userId is left out of their JSON.
            String token = GodSDKAccount.getInstance().getUserId(Game.mActivity, loginTag);
            
            godsdkSDKSwitchAccountCallLuaBack(loginTag, 1, token);
        }
    };
    
    
    /**
     * Payment callbacks; both outcomes reach Lua as the payResult event with a JSON string whose
     * ret is 0 on success and 1 or 2 on failure.
     */
    private IAPListener mIAPListener = new IAPListener() {

        @Override
        public void onPayFailed(CallbackStatus status, String pmode) {
            Log.v("gaojie", "godSdk onPayFailed pmode = " + pmode + " status = " + status);
            // Sub-status 20101 maps to ret 2; 20100 and every other sub-status map to ret 1, so
            // the first branch gives the same result as the fallback.
            if (status.getSubStatus() == 20100) {
                payResultCallLua("{\"ret\":1}");
            } else if (status.getSubStatus() == 20101) {
                payResultCallLua("{\"ret\":2}");
            } else {
                payResultCallLua("{\"ret\":1}");
            }
        }

        @Override
        public void onPaySuccess(CallbackStatus status, String pmode) {
            Log.v("gaojie", "godSdk onPaySuccess pmode = " + pmode + " status = " + status);
            try {
                // ret is put first and the SDK extras are merged after it, so an extras entry
                // named ret replaces the 0. Any exception while building the JSON is only printed,
                // and then no payResult event is posted.
                Map map = new HashMap();
                map.put("ret", 0);
                Map extras =  status.getExtras();
                if (extras != null) {
                    Log.v("gaojie", "godSdk onPaySuccessextras = " + extras);
                    map.putAll(extras);
                }
                
                String jsonString = new JsonUtil(map).toString();
                payResultCallLua(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    };
    
    /**
     * Registered in init, but every handler is empty, so alias and tag results never reach Lua.
     */
    private PushListener mPushListener = new PushListener(){

        @Override
        public void onAddAliasFailed(CallbackStatus status, String extra) {
            
        }
        @Override
        public void onAddAliasSuccess(CallbackStatus status, String extra) {

        }
        
        @Override
        public void onRemoveAliasFailed(CallbackStatus status, String extra) {

        }
        @Override
        public void onRemoveAliasSuccess(CallbackStatus status, String extra) {

        }
        @Override
        public void onRemoveTagsFailed(CallbackStatus status, String extra) {

        }
        @Override
        public void onRemoveTagsSuccess(CallbackStatus status, String extra) {

        }
        @Override
        public void onSetTagsFailed(CallbackStatus status, String extra) {

        }
        @Override
        public void onSetTagsSuccess(CallbackStatus status, String extra) {

        }
    };
    
    /**
     * Private so instances come only from getInstance.
     */
    private GodSDKHelper(){ 
        
    }
    
    private void checkIsFloatViewRequired() {
        mIsFloatViewRequired = GodSDKAccount.getInstance().isFloatViewRequired();
    }
    
    private void checkIsQuitRequired() {
        mIsQuitRequired = GodSDK.getInstance().isQuitRequired();
    }
    
    /**
     * 获得GodSDKHelper单例；
     * @return   GodSDKHelper单例;
     */
    public static GodSDKHelper getInstance() {
        // The unsynchronized check skips locking once the instance exists; initInstance re-checks
        // under the class lock so two racing first calls still create a single helper.
        if (instance == null) {
            GodSDKHelper.initInstance();
        }
        return instance;
    }
    
    private static synchronized void initInstance() {
        if (instance != null) {
            return;
        } else {
            instance = new GodSDKHelper();
        }   
    }
    
    /**
     * Flag and LoginTag are always present, Token only when non-empty, and ExtraParams, a nested
     * JSON string, only for a non-empty map; flag 1 with token "abc" and an empty map gives keys
     * Flag, LoginTag and Token. The JSON is built on the calling thread and only luaCallEvent is
     * posted to the Lua thread, which is why params is final.
     */
    private void loginCallLuaBack(int flag, String tag, String token, HashMap<String, Object> extra) {
        Map loginMap = new HashMap();
        loginMap.put("Flag", flag);
        loginMap.put("LoginTag", tag);
        if (!TextUtils.isEmpty(token)) {
            loginMap.put("Token", token);
        }
        if (extra != null && !extra.isEmpty()) {
            loginMap.put("ExtraParams", new JSONObject(extra).toString());
        }
        final String params = new JsonUtil(loginMap).toString();
        Game.mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                HandlerManager.getHandlerManager().luaCallEvent("ThirdPartyLoginCallBack", params);
            }
        });
    }
    
    /**
     * Same layout as loginCallLuaBack but posted as ThirdPartySwitchAccountCallBack; both callers
     * pass null extra, so ExtraParams never appears.
     */
    private void switchAccountCallLuaback(int flag, String tag, String token, HashMap<String, Object> extra) {
        Map loginMap = new HashMap();
        loginMap.put("Flag", flag);
        loginMap.put("LoginTag", tag);
        if (!TextUtils.isEmpty(token)) {
            loginMap.put("Token", token);
        }
        if (extra != null && !extra.isEmpty()) {
            loginMap.put("ExtraParams", new JSONObject(extra).toString());
        }
        final String params = new JsonUtil(loginMap).toString();
        Game.mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                HandlerManager.getHandlerManager().luaCallEvent("ThirdPartySwitchAccountCallBack", params);
            }
        });
    }
    
    /**
     * Uses lowercase keys loginTag, flag and userId, unlike the two builders above; userId is
     * added only for a non-empty token.
     */
    private void godsdkSDKSwitchAccountCallLuaBack(String tag, int flag, String token) {
        Map loginMap = new HashMap();
        loginMap.put("loginTag", tag);
        loginMap.put("flag", flag);
        if (!TextUtils.isEmpty(token)) {
            loginMap.put("userId", token);
        }
        final String params = new JsonUtil(loginMap).toString();
        Game.mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                HandlerManager.getHandlerManager().luaCallEvent("godsdkSDKSwitchAccount", params);
            }
        });
    }
    
    /**
     * Posts ThirdPartyLogoutCallBack with loginTag and flag only; every logout callback in
     * mAccountListener except onLogoutFailed lands here.
     */
    private void godsdkSDKLogoutCallLuaBack(String tag, int flag) {
        Map loginMap = new HashMap();
        loginMap.put("loginTag", tag);
        loginMap.put("flag", flag);
        final String params = new JsonUtil(loginMap).toString();
        Game.mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                HandlerManager.getHandlerManager().luaCallEvent("ThirdPartyLogoutCallBack", params);
            }
        });
    }
    /**
     * result is already a JSON string built by mIAPListener and is passed through unchanged.
     */
    private void payResultCallLua(final String result) {
        Game.mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                HandlerManager.getHandlerManager().luaCallEvent("payResult", result);
            }
        });
    }
    
    /**
     * Runs only when payment mode "265" supports checkAccount, otherwise nothing is written; a
     * successful call stores "1" or "0" in the Dict entry _AlixCheckAccountResult/result on the
     * Lua thread.
     */
    public void AlipaySimpleCheckAccount(Activity activity) {
        if (GodSDKIAP.getInstance().isSupportMethod(
                "265","checkAccount")){
            Map extraParams = new HashMap();
            extraParams.put("activity", activity);
            GodSDKIAP.getInstance().callSpecialMethod("265", "checkAccount", extraParams,
                    new SpecialMethodListener() {

                        // A failed call leaves the Dict entry untouched.
                        @Override
                        public void onCallFailed(CallbackStatus status,
                                Map extras) {
                            
                        }

                        @Override
                        public void onCallSuccess(CallbackStatus status,
                                Map extras) {
                            // Null extras or a missing or non-Boolean result throws here; the
                            // exception is swallowed and nothing is written.
                            try {
                                final String ret = ((Boolean)extras.get("result"))? "1" : "0";
                                GameActivity.mActivity.runOnLuaThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dict.setString("_AlixCheckAccountResult", "result", ret);
                                    }
                                });
                            } catch(Exception e) {
                                
                            }
                        }
            });
        }
    }
    
    /**
     * The method field of the params JSON names the account special method; a null or empty
     * string, invalid JSON or a missing method leaves methodName empty and no call is made. The
     * raw params string is forwarded unchanged with the activity under the keys Activity and
     * params.
     */
    public void callSpecialMethod(String params){
        Map map = new HashMap();
        map.put("Activity", Game.mActivity);
        map.put("params", params);
        JSONObject jsonObj = null;
        String methodName = "";
        if (!TextUtils.isEmpty(params)){
            try {
                jsonObj=new JSONObject(params);
                methodName = jsonObj.optString("method", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!"".equals(methodName)){
            GodSDKAccount.getInstance().callSpecialMethod(methodName, map, new SpecialMethodListener() {
                @Override
                public void onCallSuccess(CallbackStatus status, Map extras) {
                    // The whole extras map is serialized as the godsdkSDKSpecialMethodCall
                    // payload.
                    String methodName = (String) extras.get("method");
                    GodSDK.getInstance().getDebugger().d("---- godsdkHelper---->callSpecialMethod suc content:" + ";methodName:" + methodName);
                    final Map map = extras;
                    Game.mActivity.runOnLuaThread(new Runnable() {
                        @Override
                        public void run() {
                            HandlerManager.getHandlerManager().luaCallEvent("godsdkSDKSpecialMethodCall", new JsonUtil(map).toString());
                        }
                    });
                }
                
                @Override
                public void onCallFailed(CallbackStatus status, Map extras) {
                    // Failure is only logged through the SDK debugger; Lua gets no event.
                    String methodName = (String) extras.get("method");
                    GodSDK.getInstance().getDebugger().d("---- godsdkHelper-------->callSpecialMethod failed content:" + ";methodName:" + methodName);
                }
            });
        }
    }
    
    /**
     * 获得GodSDK当前支持的登录渠道，提供给Lua调用。
     * @return Set<String>类型, 为当前GodSDK支持的登录渠道的集合
     */
    public Set<String> getSupportLoginTagsForLua() {
        return GodSDKAccount.getInstance().getSupportLoginTags();
    }
    
    /**
     * 获得默认的登录渠道，提供给LUA调用，获得默认的登录渠道
     * @return String类型，为当前GodSDK默认的登录渠道类型
     */
    public String getDefaultLoginTagsForLua() {
        return GodSDKAccount.getInstance().getDefaultLoginTag();
    }
    
    /**
     * 获得GodSDK当前所支持的支付渠道，提供给Lua调用，获得支持的支付渠道
     * @return Set<String>类型, 为当前GodSDK支持的支付渠道ID的集合
     */
    public Set<String> getSupportingPmodesForLua() {
        return GodSDKIAP.getInstance().getSupportingPmodes();
    }
    
    /**
     * 调用GodSDK，在登录界面调用
     * @param loginTag 登录渠道，由Lua传入
     */
    public void requestLogin(String loginTag) {
        // The result arrives through mAccountListener, not as a return value.
        GodSDKAccount.getInstance().requestLogin(Game.mActivity , loginTag);
    }
    
    /**
     * 调用GodSDK，退出界面调用
     */
    public void quit() {
        // Depends on init having cached mIsQuitRequired; the outcome comes back through
        // onQuitSuccess or onQuitCancel.
        if (mIsQuitRequired) {
            GodSDK.getInstance().quit(Game.mActivity);
        }
    }
    
    /**
     * Lua请求第三方退出：与isSupportQuitForLua配对，交给quit
     */
    public void requestGodSDKQuit() {
        quit();
    }
    
    /**
     * 调用GodSDK，切换当前登录账号
     * @param loginTag 登录渠道，由Lua传入
     */
    public void requestSwitchAccount(String loginTag) {
        GodSDKAccount.getInstance().requestSwitchAccount(Game.mActivity,loginTag);
    }
    
    /**
     * 调用GodSDK，在支付界面调用，进行支付
     * @param pmode 支付渠道，由Lua传入
     * @param jsonStr 支付参数的json串，由Lua传入
     */
    public void requestGodSDKPay(String pmode, String jsonStr) {
        // The outcome is reported through mIAPListener as the payResult Lua event.
        GodSDKIAP.getInstance().requestPay(Game.mActivity, pmode, jsonStr);
    }
    
    /**
     * 获得渠道标识
     */
    public String getChannelSymbol(Context context){
        return GodSDK.getChannelSymbol(context);
    }
    
    /** 
     * 通知Lua当前GodSDK是否需要退出框
     */
    public void isSupportQuitForLua(){
        // Unlike the listener callbacks, this calls luaCallEvent directly on the caller's thread,
        // sending isSupport 1 or 0 from the cached flag.
        boolean isQuit = isQuitRequired();
        Map map = new HashMap();
        map.put("isSupport", isQuit? 1 : 0);
        HandlerManager.getHandlerManager().luaCallEvent("isGodSDKSupportQuit", new JsonUtil(map).toString());
    }
    
    /**
     * 通知Lua该登录渠道是否支持切换账号
     */
    public void isSupportSwitchAccountForLua(String loginTag) {
        // Queried from the SDK on each call rather than cached, and sent directly like
        // isSupportQuitForLua.
        boolean isSupport = GodSDKAccount.getInstance().isSupportSwitchAccount(loginTag);
        Map map = new HashMap();
        map.put("isSupport", isSupport ? 1 : 0);
        Log.v("gaojie", "isSupportSwitchAccountForLua = " + (isSupport? "true" : "false"));
        HandlerManager.getHandlerManager().luaCallEvent("isThirdPartySupportSwitchAccount", new JsonUtil(map).toString());
    }
    
    /**
     * 初始化GodSDK，设置各模块的监听与Debug模式
     */
    public void init() {
        // Listeners are registered before initSDK so results raised during initialization already
        // have a receiver.
        GodSDK.getInstance().setSDKListener(mSDKListner);
        
        GodSDKIAP.getInstance().setIAPListener(mIAPListener);
        
        GodSDKAccount.getInstance().setAccountListener(mAccountListener);
        
        GodSDKPush.getInstance().setPushListener(mPushListener);
        
        //设置各模块的Debug模式
        GodSDK.getInstance().setDebugMode(mDebugSwitch); 
        
        GodSDKIAP.getInstance().setDebugMode(mDebugSwitch);
        
        GodSDKAccount.getInstance().setDebugMode(mDebugSwitch);
        
        GodSDKPush.getInstance().setDebugMode(mDebugSwitch);
        
        GodSDKAnalytics.getInstance().setDebugMode(mDebugSwitch);
        
        GodSDKShare.getInstance().setDebugMode(mDebugSwitch);
        
        // The iterator yields 20001 through 20100: next increments before returning and hasNext
        // stops once current reaches 20100, giving 100 values.
        boolean initialized = GodSDK.getInstance().initSDK(Game.mActivity, new GodSDK.IGodSDKIterator<Integer>() { 
            private final int end = 20100;
            private int current = 20000;
            @Override
            public boolean hasNext() {
                return current < end;
            }
            @Override
            public Integer next() {
                current++;
                return current;
            }
        });
        Log.v("gaojie", "initSDK initialized = " + initialized);
        // Both flags are read only after initSDK, so calls made before init see them as false.
        checkIsQuitRequired();
        checkIsFloatViewRequired();
        GeTuiHelper.loadLastClientId(Game.mActivity);
        GodSDKPush.getInstance().turnOnPush(Game.mActivity);
        
        GodSDKAnalytics.getInstance().setSessionContinueMillis(GodSDKDictConstants.KEY_UMENG_SESSION_CONTINUEMILLIS);
        //1分钟内session没有断开，则计算在同一个session;
        
        GodSDKAnalytics.getInstance().setCatchUncaughtExceptions(Game.mActivity, true);
    }
    
    /**
     * 将Activity的生命周期转发给GodSDK，
     * 需要在对应Activity的生命周期中调用
     */
    public void onCreate() {
        ActivityAgent.onCreate(Game.mActivity);
    }
    
    public void onDestroy() {
        ActivityAgent.onDestroy(Game.mActivity);  
        // Only a successful SDK quit leads here with the flag set; an ordinary destroy just
        // forwards to ActivityAgent. The SDK is released first because nothing runs after
        // killProcess.
        if (mShouldDestoryAndKillProcess) {
            //杀死进程处理
            GodSDK.getInstance().release(Game.mActivity);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void onNewIntent(Intent data) {
        ActivityAgent.onNewIntent(Game.mActivity, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityAgent.onActivityResult(Game.mActivity, requestCode, resultCode, data);
    }
    
    public void onPause() {
        ActivityAgent.onPause(Game.mActivity);
        // Float-view visibility follows the activity: hidden on pause and shown again in onResume.
        if (mIsFloatViewRequired) {
            GodSDKAccount.getInstance().hideFloatView(Game.mActivity);
        }
    }
    
    public void onRestart() {
        ActivityAgent.onRestart(Game.mActivity);
    }
    
    public void onResume() {
        ActivityAgent.onResume(Game.mActivity);
        if (mIsFloatViewRequired) {
            GodSDKAccount.getInstance().showFloatView(Game.mActivity);
        }
    }
    
    
    
    public void onStart() {
        ActivityAgent.onStart(Game.mActivity);
    }
    
    public void onStop() {
        ActivityAgent.onStop(Game.mActivity);
    }
    
    /**
     * 查询当前GodSDK是否需要退出框
     * @return 为true，代表需要退出框
     *         为false, 代表不需要退出框
     */
    public boolean isQuitRequired() {
        // Returns the value cached in init, not a fresh SDK query.
        return mIsQuitRequired;
    }

}
