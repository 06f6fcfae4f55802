/*
 * Hosts a game whose logic runs in Lua: the activity passes lifecycle, key, activity-result and
 * new-intent events to SDK helpers and to Lua, and carries out commands that arrive as Messages on
 * a Handler created on the main thread. onHandleMessage dispatches each command by Message.what to
 * dialogs, downloads, web views, sharing, QR, image and install helpers, and sends results back to
 * Lua through runOnLuaThread. Lua can schedule numbered timers: ids are recorded in a map under a
 * lock and delivered as delayed messages tagged with that lock object. While the activity is
 * paused, a background thread counts toward a five-minute limit and then tells Lua its socket is
 * dead; resuming sends a wake-up instead. The static gameHandler is only assigned in init during
 * onCreate, so the static timer helpers need onCreate to have run first.
 */
package com.lanveria.engineqpsc.leshan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanveria.app.AppStartDialog;
import com.lanveria.app.EmbedWebView;
import com.lanveria.app.common.LanveriaProgressDialog;
import com.lanveria.app.common.LoadingSceneDialog;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileDownload;
import com.lanveria.app.file.FileUnZip;
import com.lanveria.app.image.ChooseImage;
import com.lanveria.app.image.ChooseImageHandler;
import com.lanveria.app.image.SaveHeadImage;
import com.lanveria.app.image.UploadFeedbackImage;
import com.lanveria.app.sys.SimStrengthPhoneStateListener;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.app.sys.WifiStrengthBroadcastReceiver;
import com.lanveria.downloader.service.DownloadService;
import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.patchupdate.ApkInstall;
import com.lanveria.entity.QRUtil.QRUtil;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.entity.godsdk.GodSDKShareHelper;
import com.lanveria.entity.godsdk.GodSDKWechatHelper;
import com.lanveria.entity.imsdk.ImSDKHelper;
import com.lanveria.entity.secrecy.SecrecyViewUtil;
import com.lanveria.entity.statistics.Umeng;
import com.lanveria.extension.Clipboard;
import com.lanveria.extension.Telephone;
import com.lanveria.extension.WebPage;
import com.lanveria.util.SDCardUtil;
import com.lanveria.util.SmsUtil;
import com.lanveria.widget.LanveriaToast;
import com.lanveria.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state below is static, so it is shared by every instance in the process and survives the
 * activity being recreated: orientation choice, pending timers, version info and the background
 * dialog.
 */
public class Game extends GameActivity{
    public static final boolean DEBUG=true;
    /**
     * Command that init schedules as a fallback, so the start dialog is closed even if Lua never
     * dismisses it.
     */
    public static final int HANDLER_CLOSE_START_DIALOG=3;
    public static final int HANDLER_OPENGL_NOT_SUPPORT=4;
    public static final int HANDLER_SHOW_START_DIALOG=6;
    /**
     * The range is half-open: SetTimeout accepts ids 1000 through 1999, and an id of 2000 is
     * silently ignored.
     */
    public static final int TIMEOUT_MSG_ID_BEGIN=1000;//LUA设置Timeout的Handler ID起始值
    public static final int TIMEOUT_MSG_ID_END=2000;//LUA设置Timeout的Handler ID结束值
    /**
     * 120 * 1000 = 120000 ms, the delay init uses for HANDLER_CLOSE_START_DIALOG.
     */
    public static final int CLOSE_START_DIALOG_TIME=120*1000;//关闭启动对话框倒计时120s
    /**
     * Kept static so stopVibrate can cancel whatever vibrate last started; it stays null until the
     * first vibrate call.
     */
    private static Vibrator vib;
    public static int versionCode=0;
    public static String versionName="";
    /**
     * Used as a set of pending timer ids, with key and value always equal; every read and write is
     * guarded by mSyncMsgIds.
     */
    public static HashMap<Integer,Integer> mTimeoutMsgIds=new HashMap<Integer,Integer>();
    /**
     * Serves as the lock for mTimeoutMsgIds and also as the Message.obj marker that tells timer
     * messages apart from command messages with the same what.
     */
    public static Object mSyncMsgIds=new Object();//互斥量

    public static Object mFeedback = new Object();

    /**
     * While non-null, showBackgroundDialog will not create another dialog, so
     * dismissBackgroundDialog must null it before a new one can appear.
     */
    public static LoadingSceneDialog mBackgroundDialog=null;//显示背景景动画
    public LoadingDialog mLoadingDialog;
    /**
     * Set together with isSetScreenOrientation by changeScreenOrientation; once
     * isSetScreenOrientation is true, later orientation commands are ignored until it is reset
     * through the setter.
     */
    public static boolean isLandscapeState = true;
    public static boolean isSetScreenOrientation = false;
    /**
     * Set true on the first onResume and never reset in this class.
     */
    public static boolean mIsActivityCreated = false;

    /**
     * Assigned in init; it stays null until then, and the static helpers that use it dereference
     * it without a check.
     */
    private static Handler gameHandler;
    public PopupWindow mPopupWindow;
    private Handler mSocketCounterHander;
    private AppStartDialog mStartDialog;
    private SaveHeadImage saveHeadImage = null;
    private ChooseImage   chooseImage = null;
    private UploadFeedbackImage uploadFeedImage = null;
    public LanveriaProgressDialog progressDialog;
    /**
     * When true, onPause skips the socket sleep countdown; onResume always clears it.
     */
    private boolean mIsPaying = false;
    /**
     * Non-null exactly while the receiver is registered, which keeps onResume and onPause from
     * registering or unregistering it twice.
     */
    WifiStrengthBroadcastReceiver wifiReceiver = null;
    SimStrengthPhoneStateListener simListener;
    TelephonyManager telMgr;
    /**
     * True from the pause that starts the countdown until socketWakeUp or onDestroy clears it; the
     * countdown thread loops only while it is true.
     */
    private boolean mIsSocketSleeping = false;
    //socket休眠超时的消息
    private final int DEAD = 1;
    //socket休眠的最长时间(毫秒)
    private final int LIMIT_TIME = 5*60*1000;

    /**
     * Because the id is removed under the same lock onHandleMessage checks, a timer message that
     * is already being handled but is still waiting for the lock finds no entry and is dropped. A
     * cleared timer therefore never reaches Lua, and clearing an unknown id does nothing.
     */
    public static void ClearTimeout(int id){
        synchronized (mSyncMsgIds) {
            if(mTimeoutMsgIds.containsKey(id)){
                mTimeoutMsgIds.remove(id);
                // Only timer messages, which carry mSyncMsgIds, are removed from the handler queue,
                // so ClearTimeout cannot cancel an ordinary command message that shares the number.
                getGameHandler().removeMessages(id, mSyncMsgIds);
            }
        }
    }

    /**
     * Ids outside [TIMEOUT_MSG_ID_BEGIN, TIMEOUT_MSG_ID_END) are ignored with no error. For
     * example, SetTimeout(1500, 3000) delivers the Lua event about three seconds later, while
     * SetTimeout(42, 3000) has no effect.
     */
    public static void SetTimeout(int id, long delayMillis){
        if(id >= TIMEOUT_MSG_ID_BEGIN && id < TIMEOUT_MSG_ID_END){
            synchronized (mSyncMsgIds) {
                mTimeoutMsgIds.put(id, id);
            }
            // The message is posted outside the lock; registering first guarantees onHandleMessage
            // finds the id when the message arrives. It carries mSyncMsgIds, which tells it from a
            // command message with the same number.
            getGameHandler().sendMessageDelayed(getGameHandler().obtainMessage(id, mSyncMsgIds), delayMillis);
        }
    }

    public static Handler getGameHandler(){
        return gameHandler;
    }

    public static boolean getIsLandscapeState(){
        return isLandscapeState;
    }

    public static boolean getIsSetScreenOrientation(){
        return isSetScreenOrientation;
    }

    public static void setIsSetScreenOrientation(boolean isSetScreenOrientation){
        Game.isSetScreenOrientation = isSetScreenOrientation;
    }

    /**
     * The system Vibrator is fetched on every call and kept in vib. As in the Android API, pattern
     * alternates off and on durations in milliseconds, and repeat is -1 to play once or an index
     * into pattern to loop from.
     */
    public static void vibrate(long[] pattern, int repeat){
        vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(pattern, repeat);
    }

    /**
     * Calling this before any vibrate call does nothing, because vib is still null.
     */
    public static void stopVibrate(){
        if(vib != null){
            vib.cancel();
        }
    }

    /**
     * Runs from onCreate after showStartDialog, so mStartDialog is non-null only on a fresh
     * launch, and only then is the 120-second fallback close scheduled. telMgr and simListener are
     * created here because onResume and onPause use them without null checks.
     */
    protected void init(){
        loadScreenBrightness();
    	gameHandler=new GameHandler();
    	if(mStartDialog!=null){
    		gameHandler.sendEmptyMessageDelayed(HANDLER_CLOSE_START_DIALOG, CLOSE_START_DIALOG_TIME);
    	}
    	Umeng.init(this);
    	 addShortcut();
         simListener = new SimStrengthPhoneStateListener();
        telMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    }
    
    /**
     * Reads the "brightness" preference, defaulting to 0.8, but only writes to the window when the
     * saved value is below 0.1. For example, a saved 0.05 sets the window to 0.1, while a saved
     * 0.5 writes back the window's existing attributes unchanged.
     */
    private void loadScreenBrightness(){
        SharedPreferences perferences = getSharedPreferences("set", Context.MODE_PRIVATE);
        float screenBrightness=perferences.getFloat("brightness", (float) 0.8);
        WindowManager.LayoutParams layoutParams= mActivity.getWindow().getAttributes();
        if(screenBrightness<0.1)
            layoutParams.screenBrightness=(float) 0.1;
        
        mActivity.getWindow().setAttributes(layoutParams);
    }
    //添加桌面快捷方式
    public void addShortcut() {
        // Runs its body only while the "isInstallShortcut" flag is false, so on a normal install
        // it happens once: it records the install time, broadcasts the launcher's install-shortcut
        // intent pointing at Game, and then sets the flag.
        SharedPreferences share = getSharedPreferences("InstallShortcut",Context.MODE_PRIVATE);
        boolean isFirst = share.getBoolean("isInstallShortcut", false);
        if (isFirst == false) {
            SystemInfo.setApkInstallTime();
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            // 快捷方式名称
            String shortcutName = getResources().getString(R.string.lanveria_app_name);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.push);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

            // Asks the launcher not to add a second icon when one with the same name already
            // exists.
            shortcut.putExtra("duplicate", false);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this, Game.class));
            sendBroadcast(shortcut);
            // The flag is written with commit, which is synchronous, after the broadcast; if the
            // process dies between the two steps, the shortcut request is sent again on the next
            // launch.
            SharedPreferences.Editor editor = share.edit();
            editor.putBoolean("isInstallShortcut", true);
            editor.commit();
        }
    }

    /**
     * Reached from the 120-second fallback message. If the start dialog is showing, it asks the
     * dialog to close and drops the reference only when dismissOnLuaLoaded returns true. If there
     * is no dialog, or it is not showing, it tells Lua that the splash screen has finished.
     */
    public void dismissStartDialogByJavaAndLua(){
        if(mStartDialog!=null && mStartDialog.isShowing()){
            if(mStartDialog.dismissOnLuaLoaded()){
                mStartDialog = null;
            }
        }else{
            splashScreenFinish();
        }
    }

    /**
     * Only builds the dialog and its finish listener; showing it happens in onStart, and repeated
     * calls keep the existing dialog. The listener clears mStartDialog so a later onStart does not
     * show it again.
     */
    public void showStartDialog(){
        if(mStartDialog == null){
            mStartDialog = new AppStartDialog(this);
            mStartDialog.setLoadingListener(new AppStartDialog.AppLoadingListener() {
                @Override
                public void onFinished() {
                    if(mStartDialog!=null && mStartDialog.isShowing()){
                        mStartDialog.dismiss();
                        mStartDialog = null;
                    }
                }
            });
        }
    }

    @Override
    public void OnLuaCall(){//游戏中lua回调方法
        super.OnLuaCall();
        LuaCallManager.getInstance().startLuaCall();
    }
    /**
     * Fills the static versionName and versionCode from the package manager. If the package lookup
     * fails, the previous values (initially "" and 0) are kept and the error is only logged.
     */
    public void initVersion(Context context){
        PackageManager packageManager = context.getPackageManager();
         try{
             PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
             versionName = packageInfo.versionName;
             versionCode = packageInfo.versionCode;
         }catch(PackageManager.NameNotFoundException e){
            Log.i("", e.toString());
         }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to GodSDKHelper first, whichever request code it has; the switch below
        // then handles the codes this activity knows.
        GodSDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        case ChooseImage.REQUEST_TAKE_PHOTO:{ //take photo with camera

            // Camera, gallery and crop results go to ChooseImageHandler only on RESULT_OK; a
            // cancelled pick is ignored.
            if(resultCode == RESULT_OK) 
            {
                ChooseImageHandler.getInstance(this).onTakePhotoFinish(data);
            }
            break;
        }
        case ChooseImage.REQUEST_PICK_PHOTO:{//take photo from device

            if(resultCode == RESULT_OK)
            {
                ChooseImageHandler.getInstance(this).onPickPhotoFromGalleryFinish(data);
            }
            break;

        }
        case ChooseImage.REQUEST_CROP_PHOTO:{
            if(resultCode == RESULT_OK)
            {
                ChooseImageHandler.getInstance(this).onSaveBitmap(data);
            }
            break;
        }
        case GodSDKWechatHelper.OPEN_WEIXIN_REQUEST_CODE:{
            // A result counts as failed only when it is not RESULT_OK and also carries data, so a
            // cancelled result with null data is reported as success; the QQ case below uses the
            // same rule.
            if(resultCode != RESULT_OK&&data!=null){
                GodSDKWechatHelper.onOpenWeiXinResult(false);
            }else{
                GodSDKWechatHelper.onOpenWeiXinResult(true);
            }
        }break;
        case GodSDKShareHelper.OPEN_QQ_REQUEST_CODE:{
            if(resultCode != RESULT_OK&&data!=null){
                GodSDKShareHelper.getInstance().onOpenQQResult(false);
            }else{
                GodSDKShareHelper.getInstance().onOpenQQResult(true);
            }
        }break;
        case QRUtil.SCAN_QR_REQUEST_CODE:{
            // Success depends only on the result code; with no data the result text stays "",
            // otherwise it is whatever the "result" extra holds.
            boolean isSuccess = resultCode == RESULT_OK;
            String result = "";
            if(data!=null){
                result = data.getStringExtra("result");
            }
            QRUtil.getInstance().responseScanQR(isSuccess,result);
        }break;
        default:
            // Unknown request codes are passed to HandlerManager. An empty Intent is created when
            // data is null so the request and result codes can always travel in its extras.
            String inputText = "";
            if(data == null){
                data = new Intent();
            }
            data.putExtra("onRequestCode", requestCode);
            data.putExtra("onResultCode", resultCode);
            HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_APP_ACTIVITYRESULT, data, inputText);
            break;
        }
        // Runs for every request code, and in the default case super receives the Intent that now
        // carries the added extras.
        super.onActivityResult(requestCode, resultCode, data);
        
    }

    /**
     * Only loads version information, so versionName and versionCode are set once this hook runs.
     */
    protected void onBeforeInitGL(Bundle savedInstanceState){
        initVersion(this);
     }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 // CreateApp runs before the start dialog and SDK setup. init has to come after the SDK
    	 // calls and before anything that posts to gameHandler, because it creates the handler.
    	 super.onCreate(savedInstanceState);
         super.CreateApp(savedInstanceState);
         // On a restore the start dialog is not rebuilt, so onStart shows nothing and init
         // schedules no fallback close.
         if (savedInstanceState == null) {
         	//创建新的实例
             showStartDialog();
         }else{
        	 mStartDialog = null;
         }
         
         GodSDKHelper.getInstance().init();
         GodSDKHelper.getInstance().onCreate();
         init();

         GodSDKHelper.getInstance().AlipaySimpleCheckAccount(this);
         
         //初始化登陆ImSdk
         ImSDKHelper.getInstance().login(mActivity);
         
         // Keeps the display on while this activity's window is visible.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         Clipboard.init(mActivity);
    }

    @Override
    protected void onDestroy() {
    	// Dialogs are closed before super.onDestroy so none is left attached to a window that is
    	// being destroyed.
    	dismissBackgroundDialog();
    	dismissLoadingDialog();
        if(mStartDialog!=null && mStartDialog.isShowing()){
        	mStartDialog.dimissDialogImmediately();
        	mStartDialog = null;
        }
        
    	// Passing null, where the HANDLER_DEL_WEBVIEW command passes a string argument, tears down
    	// the embedded web view when the activity goes away.
    	EmbedWebView.instance.delView(null);
        
    	// Clearing the flag makes a running countdown thread leave its loop at its next check.
    	mIsSocketSleeping = false;
		
        GodSDKHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    /** Handle the back and menu keys pressed */
    protected boolean onHandleKeyDown(final int keyCode, KeyEvent event){
        final int keyCodeBack = KeyEvent.KEYCODE_BACK;
        final int keyCodeMenu = KeyEvent.KEYCODE_MENU;
        boolean isEventHandler = false;
        // Back and Menu are reported as handled, and the key code is passed to HandlerManager on
        // the Lua thread; keyCode is final so the Runnable can capture it. All other keys return
        // false.
        switch (keyCode) {
        case keyCodeBack:
        case keyCodeMenu:
        	isEventHandler = true;
        	runOnLuaThread(new Runnable() {
				
				@Override
				public void run() {
					HandlerManager.getHandlerManager().handler(keyCode, "", "");
				}
			});
            break;
        default:
            break;
        }
		return isEventHandler;
    }
    
    /**
     * Runs on the main thread through GameHandler. Timer messages are settled first under
     * mSyncMsgIds; a live timer is removed from the map before Lua is called, so it fires exactly
     * once.
     */
    protected void onHandleMessage(Message msg){
   	 	synchronized (mSyncMsgIds) {
   	 		// Both tests are needed: the obj identity marks a timer message, and the map lookup
   	 		// skips timers that have been cleared or have already fired.
   	 		if(msg.obj == mSyncMsgIds && mTimeoutMsgIds.containsKey(msg.what)){
   	 			final int id  = msg.what;
   	 			mTimeoutMsgIds.remove(id);
   	 			mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						// The timer id is stored in Dict before the event is raised, so the Lua
						// handler can read which timer fired.
						Dict.setInt("SystemTimer", "Id", id);//先设置一下TimerId
						call_lua("event_system_timer");//调用lua的消息
					}
				});
   	 			return;
   	 		}
		}
       // A timer message whose id has already fired (it was set twice) is dropped, not read as a command.
       if(msg.obj == mSyncMsgIds){
           return;
       }
       String inputText = "";
       // Command dispatch. Payloads mostly come as a "data" string in the Bundle, while Lua result
       // callbacks carry a String in msg.obj.
       switch(msg.what){
           case HANDLER_CLOSE_START_DIALOG:
               dismissStartDialogByJavaAndLua();
               break;
           // Both this constant and 514 forward to HandlerManager with the code itself and empty
           // strings.
           case HandlerManager.UPDATEVERSION:
           case 514:
           {
               HandlerManager.getHandlerManager().handler(msg.what, "", "");
               break;
           }
           case HandlerManager.SMS_REGISTER:
           {
               // The SMS text is taken from the "data" string in the Bundle and passed on.
               inputText = msg.getData().getString("data");
               HandlerManager.getHandlerManager().handler(msg.what, inputText, "");
               break;
           }
           case HandlerManager.HANDLER_CLOSE_LOADING_SCENE:
           {
               // The loading scene is not closed at once: sendDelayMessage posts
               // HANDLER_CLOSE_BACKGROUNDDIALOG one second later.
               sendDelayMessage();
               break;
           }
           case HandlerManager.HANDLER_CLOSE_BACKGROUNDDIALOG:
           {
               dismissBackgroundDialog();
               break;
           }
           //显示自定义加载动画
           case HandlerManager.HANDLER_SHOW_LOADING_SCENE:{
        	   // The image address from "data" is passed to showBackgroundDialog, which does
        	   // nothing if a background dialog already exists.
        	   String imageUrl = (String) msg.getData().get("data");
        	   showBackgroundDialog(imageUrl);
        	   break;
           }
           //设置屏幕方向
           case HandlerManager.HANDLER_CHANGE_SCREEN_ORIENTATION:{
               // The JSON string is applied by changeScreenOrientation, which only acts the first
               // time.
               String paramString = (String) msg.getData().get("data");
               changeScreenOrientation(paramString);
               break;
           }
           case HandlerManager.HANDLER_DOWNLOAD_FILE:
           {
               Bundle bt = msg.getData();
               String callLuaEvent = (String) bt.get("callLuaEvent");
               // The raw "data" value is forwarded without a cast, together with the Lua event
               // name read from "callLuaEvent".
               HandlerManager.getHandlerManager().handler(msg.what, bt.get("data"), callLuaEvent);
               break;
           }
           //进入官方服务条约
           case HandlerManager.HANDLER_SHOW_TERMS_OF_SERVICE:
           {
               // Opens a fixed terms-of-service page in whatever app handles ACTION_VIEW for that
               // address.
               Uri uri = Uri.parse("http://www.game.example/mobile/termsofservice1.html");
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               startActivity(intent);
            break;
           }
           //打电话
           case HandlerManager.HANDLER_AUTO_DIAL:
           {
               Telephone.autoDial(this, (String) msg.getData().get("data"));
               break;
           }
           case HandlerManager.HANDLER_AUTO_SELECT_DIAL:
           {
               Telephone.autoSelectDial(this, (String) msg.getData().get("data"));
               break;
           }
           case HandlerManager.HANDLER_OPEN_WEBPAGE:
           {
               WebPage.load(this, (String) msg.getData().get("data"));
               break;
           }
           case HandlerManager.HANDLER_UMENG_ANALYTICS:
           {
               Umeng.event(mActivity, msg.getData().getString("data"));
               break;
           }
           case HandlerManager.HANDLER_UMENG_ERROR:
           {
               Umeng.error(mActivity, msg.getData().getString("data"));
               break;
           }
           case HandlerManager.HANDLER_DOWNLOAD_XML:
           {
               Bundle bundle = msg.getData();
               // A new FileDownload is created for each message, so several downloads can run at
               // once; the "timeout" int is passed as the third argument.
               String httpUrl = bundle.getString("httpUrl");
               String savePath = bundle.getString("savePath");
               int type = bundle.getInt("timeout");
               String callLuaEvent = (String) bundle.get("callLuaEvent");
               FileDownload downLoad = new FileDownload();
               downLoad.onDoDownload(httpUrl, savePath, type,callLuaEvent);
               break;
           }
           case HandlerManager.HANDLER_DOWNLOAD_ZIP:
           {
               Bundle bundle = msg.getData();
               String httpUrl = bundle.getString("httpUrl");
               String savePath = bundle.getString("savePath");
               int type = bundle.getInt("timeout");
               // Same Bundle keys as the XML download, but handled by FileUnZip and without a Lua
               // event name.
               FileUnZip unZip = new FileUnZip();
               unZip.doDownLoad(httpUrl, savePath, type);
               break;
           }
           case HandlerManager.HANDLER_SHOW_LOAD_FILE_DIALOG:
           {
               String tip = msg.getData().getString("tips");
               // The dialog is kept in progressDialog so HANDLER_CLOSE_LOAD_FILE_DIALOG can close
               // it and clear the field.
               progressDialog = LanveriaProgressDialog.show(mActivity, tip);
               break;
           }
           case HandlerManager.HANDLER_CLOSE_LOAD_FILE_DIALOG:
           {
               if(progressDialog!=null&&progressDialog.isShowing()){
                   progressDialog.dismiss();
                   progressDialog=null;
               }
               break;
           }
           case HandlerManager.HANDLER_SHOW_LOADING_DIALOG:
           {
               // The JSON string is handled by showLoadingDialog, which replaces any loading
               // dialog already open.
               showLoadingDialog((String) msg.getData().get("data"));
               break;
           }
           case HandlerManager.HANDLER_CLOSE_LOADING_DIALOG:
           {
               dismissLoadingDialog();
               break;
           }
           case HandlerManager.HANDLER_SHOW_TOAST:
           {
               // The JSON string is handled by showToast, which chooses the display length.
               showToast((String) msg.getData().get("data"));
               break;
           }
           // 展示短信编辑界面
           case HandlerManager.HANDLER_OPEN_SMS_EDIT: {
               // The "data" text is passed to SmsUtil to prefill an SMS editor; the next case
               // reads the "text" key instead.
               String text = (String) msg.getData().get("data");
               SmsUtil.openSmsEdit(this, text);
               break;
           }
           case HandlerManager.HANDLER_OPEN_SMS: {
               SmsUtil.OpenSms(this, (String) msg.getData().get("text"));
               break;
           }
           case HandlerManager.HANDLER_OPEN_NET_SETTINGS: {
               startActivity(new Intent(Settings.ACTION_SETTINGS));
               break;
           }

           /** 进行文件的上传操作* */
           case HandlerManager.HANDLER_UPLOAD_FEEDBACK_IMAGE: {
               Bundle bundle = msg.getData();
               // The uploader is kept in a field, so a newer upload replaces the reference to an
               // earlier one.
               uploadFeedImage = new UploadFeedbackImage(this, bundle);
               uploadFeedImage.doUploadPhotoAction();
               break;
           }
           //开启webview
           case HandlerManager.HANDLER_NEW_WEBVIEW:
           {
               // This and the following web view cases delegate to the shared EmbedWebView
               // instance, passing the "data" string where one is needed.
               EmbedWebView.instance.newWebView(msg.getData().getString("data"));
               break;
           }
           case HandlerManager.HANDLER_HIDE_EMBED_WEBVIEW:
           {
        	   EmbedWebView.instance.hideView();
        	   break;
           }
           case HandlerManager.HANDLER_SHOW_EMBED_WEBVIEW:
           {
       	   	   EmbedWebView.instance.showView();
       	   	   break;
           }
           //跳转到webView的某个页面
           case HandlerManager.HANDLER_SET_WEBVIEWURL:
           {
               EmbedWebView.instance.setWebViewUrl(msg.getData().getString("data"));
               break;
           }
           //返回上一个页面
           case HandlerManager.HANDLER_GOBACK_WEBVIEW:
           {
               EmbedWebView.instance.goBackWebView();
               break;
           }
           case HandlerManager.HANDLER_DEL_WEBVIEW:
           {
               EmbedWebView.instance.delView(msg.getData().getString("data"));
               break;
           }
           case HandlerManager.HANDLER_CHANGE_BRIGHTNESS:
           {
               // Expects JSON such as {"brightness":0.6}. If parsing fails, the window's current
               // brightness is kept as the candidate value.
               String data = msg.getData().getString("data");
               float screenBrightness = mActivity.getWindow().getAttributes().screenBrightness;
               try {
                   screenBrightness = (float) new JSONObject(data).getDouble("brightness");
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
               // Values below 0.1 are ignored: 0.6 is applied, while 0.05 leaves the window as it
               // was, matching the floor used by loadScreenBrightness.
               if(screenBrightness >= 0.1){
                   layoutParams.screenBrightness = screenBrightness;
               }
               mActivity.getWindow().setAttributes(layoutParams);
               break;
           }
         //下载apk
           case HandlerManager.HANDLER_UPDATE_APK:{
               	// Starts DownloadService with the download and save paths from the JSON; a missing
               	// field becomes "". Malformed JSON is only logged, and no service is started.
               	String data = msg.getData().getString("data");
               	JSONObject process ;
               	try {
               		process = new JSONObject(data);
               		String download_path = process.optString("download_path", "");
               		String save_path = process.optString("save_path", "");  
               		Intent i = new Intent(this, DownloadService.class);
               		i.putExtra(DownloadService.KEY_DOWNLOAD_PATH, download_path);
               		i.putExtra(DownloadService.KEY_SAVE_PATH, save_path);
               		i.putExtra(DownloadService.KEY_START_TYPE, DownloadService.TYPE_UPDATE_OFFLINE_VERSION);
               		startService(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}            	
                break;
            }
           //安装apk
           case HandlerManager.HANDLER_INSTALL_APK:{
        	   // The whole Message is handed to ApkInstallHelper, which reads its own fields.
        	   ApkInstallHelper.installApk(this, msg);
        	   break;
           }
           case HandlerManager.HANDLER_SHARE_RESULT:{
        	   Bundle bt = msg.getData();
        	   // Bundle.getInt returns 0 when "isSuccess" is missing, so an absent flag reaches
        	   // Lua as 0.
        	   final int isSuccess = bt.getInt("isSuccess");
        	   final String shareChannel = bt.getString("shareChannel");
               mActivity.runOnLuaThread(new Runnable() {
   				
   				@Override
   				public void run() {
   				    try {
                           // The result is turned into a JSON string such as
                           // {"isSuccess":1,"shareChannel":"..."} on the Lua thread and sent to
                           // the getWeiChatCallback event.
                           TreeMap<String, Object> callBackMap = new TreeMap<String, Object>();
                           callBackMap.put("isSuccess", isSuccess);
                           callBackMap.put("shareChannel", shareChannel);
                           JSONObject callBackParam = new JSONObject(callBackMap);
                           String callBackResult = callBackParam.toString();
                           HandlerManager
                                   .getHandlerManager()
                                   .luaCallEvent(
                                           "getWeiChatCallback",
                                           callBackResult);
                       }
                       catch (Exception e) {
               		}
   				}
               });

        	   break;
           }
           case 1210:{
        	   // Same callback shape as the share result, but built from the "resultCode" and
        	   // "openShareChannel" keys and sent to openShareAppCallBack.
        	   Bundle bt = msg.getData();
        	   final int isSuccess = bt.getInt("resultCode");
        	   final String shareChannel = bt.getString("openShareChannel");
               mActivity.runOnLuaThread(new Runnable() {
   				@Override
   				public void run() {
   				    try {
                           TreeMap<String, Object> callBackMap = new TreeMap<String, Object>();
                           callBackMap.put("isSuccess", isSuccess);
                           callBackMap.put("shareChannel", shareChannel);
                           JSONObject callBackParam = new JSONObject(callBackMap);
                           String callBackResult = callBackParam.toString();
                           HandlerManager
                                   .getHandlerManager()
                                   .luaCallEvent(
                                           "openShareAppCallBack",
                                           callBackResult);
                       }
                       catch (Exception e) {
               		}
   				}
               });
        	   break;
           }
           case HandlerManager.HANDLER_SAVEIMAGE_TO_PHOTOALBUM:{
        	   Bundle bt = msg.getData();
               // Path, photo name and success flag are copied into final locals so the Lua-thread
               // Runnable can use them after the Message has been recycled.
               final String imagePath = bt.getString("path");
               final String photoName = bt.getString("photoName");
               final int saveImageIsSuccess = bt.getInt("isSuccess");
               mActivity.runOnLuaThread(new Runnable() {
   				
   				@Override
   				public void run() {
   				    try {
                           TreeMap<String, Object> callBackMap = new TreeMap<String, Object>();
                           callBackMap.put("imagePath", imagePath);
                           callBackMap.put("photoName", photoName);
                           callBackMap.put("isSuccess", saveImageIsSuccess);
                           JSONObject callBackParam = new JSONObject(callBackMap);
                           String callBackResult = callBackParam.toString();
                           HandlerManager
                                   .getHandlerManager()
                                   .luaCallEvent(
                                           "saveImageToPhotoAlbumCallBack",
                                           callBackResult);
                       }
                       catch (Exception e) {
               		}
   				}
               });
               break;
           }
           case 1264:{
               // The payload is read from msg.obj, not the Bundle, and passed unchanged to
               // kImSdkResultCallBack; the cases that follow use the same pattern with their own
               // Lua event names.
               final String imResult = (String) msg.obj;
               mActivity.runOnLuaThread(new Runnable() {
                   @Override
                   public void run() {
                       HandlerManager.getHandlerManager().luaCallEvent(
                               "kImSdkResultCallBack", imResult);
                   }
               });
        	   break;
           }
           case HandlerManager.HANDLER_VIDEO_RESULT:
           {
        	   //视频返回
        	   final String result = (String)msg.obj;
        	   mActivity.runOnLuaThread(new Runnable() {
                 @Override
                 public void run() {
                     HandlerManager.getHandlerManager().luaCallEvent(
                             "videoResultCallback", result);
                 }
               });
               break;
           }
           case HandlerManager.HANDLER_SEND_FEEDBACK:
           {
               final String sendFeedback = (String) msg.obj;
               mActivity.runOnLuaThread(new Runnable() {
                   @Override
                   public void run() {
                       HandlerManager.getHandlerManager().luaCallEvent(
                               "sendFeedback", sendFeedback);
                   }
               });
               break;
           }
           case HandlerManager.HANDLER_RESEND_FEEDBACK:
           {
               final String reSendFeedback = (String) msg.obj;
               mActivity.runOnLuaThread(new Runnable() {
                   @Override
                   public void run() {
                       HandlerManager.getHandlerManager().luaCallEvent(
                               "reSendFeedback", reSendFeedback);
                   }
               });
               break;
           }
           case HandlerManager.HANDLER_SEND_FEEDBACK_CLOSETICKET:
           {
               final String closeTicket = (String) msg.obj;
               mActivity.runOnLuaThread(new Runnable() {
                   @Override
                   public void run() {
                       HandlerManager.getHandlerManager().luaCallEvent(
                               "closeTicket", closeTicket);
                   }
               });
               break;
           }
           case HandlerManager.START_SCAN_QR:
           {
               // Starts a scan; the outcome returns through onActivityResult under
               // SCAN_QR_REQUEST_CODE.
               QRUtil.getInstance().scanQR();
               break;
           }
           case HandlerManager.HANDLER_CREATE_QR_RESULT:
           {
               final String qrCreateResult = (String) msg.obj;
               mActivity.runOnLuaThread(new Runnable() {
                   @Override
                   public void run() {
                       HandlerManager.getHandlerManager().luaCallEvent(
                               "onCreateQRCallBack", qrCreateResult);
                   }
               });
               break;
           }
           case HandlerManager.HANDLER_SCAN_QR_RESULT:
           {
               final String qrScanResult = (String) msg.obj;
               mActivity.runOnLuaThread(new Runnable() {
                   @Override
                   public void run() {
                       HandlerManager.getHandlerManager().luaCallEvent(
                               "onScanQRCallBack", qrScanResult);
                   }
               });
               break;
           }
           case 1240:{
               // Installs the APK found at the "newApkPath" string in the Bundle.
               String newApkPath = msg.getData().getString("newApkPath");
               new ApkInstall().startInstall(newApkPath);
               break;
           }
           case HandlerManager.HANDLER_OPEN_SECRECY:{
           	   // Privacy view commands go to the SecrecyViewUtil singleton; opening passes the
           	   // "data" string.
           	   SecrecyViewUtil.getInstance().init((String) msg.getData().get("data"));
           	   break;
           }
           case HandlerManager.HANDLER_CLOSE_SECRECY:{
           	   SecrecyViewUtil.getInstance().delView();
           	   break;
           }
           case HandlerManager.HANDLER_HIDE_WEBVIEW:{
        	   SecrecyViewUtil.getInstance().hideWebView();
        	   break;
           }
           //反馈开始上传闲图片
           case HandlerManager.HANDLER_CHOOSE_IMAGE: {
        	   Bundle bundle = msg.getData();
        	   // Both image commands pass their whole Bundle to ChooseImageHandler, which later
        	   // gets camera or gallery results through onActivityResult.
        	   ChooseImageHandler.getInstance(this).startUploadFeedbackImage(bundle);
        	   break;
           }
           case HandlerManager.HANDLER_SAVE_HEAD: {
              Bundle bundle = msg.getData();
              ChooseImageHandler.getInstance(this).startUploadHeadImage(bundle);
        	   break;
           }
           case HandlerManager.HANDLER_PRELOAD_SOUND:
           {
               // Like the file download case, the raw "data" value is forwarded without a cast.
               HandlerManager.getHandlerManager().handler(msg.what, msg.getData().get("data"), "");
        	   break;
           }
        // Codes 710 through 719 all forward their "data" string to HandlerManager with the code
        // itself.
        case 710:
        case 711:
        case 712:
        case 713:
        case 714:
        case 715:
        case 716:
        case 717:
        case 718:
        case 719:
        {
            HandlerManager.getHandlerManager().handler(msg.what, msg.getData().getString("data"), "");
            break;
        }
        // Codes without a case are ignored.
        default:
            break;
        }
    }
    
    /**
     * Gives the loading scene one more second before the background dialog is closed.
     */
    private void sendDelayMessage(){
        getGameHandler().sendEmptyMessageDelayed(HandlerManager.HANDLER_CLOSE_BACKGROUNDDIALOG, 1000);
    }
    
    /**
     * Created in init on the main thread, so it uses the main looper and every command and timer
     * is handled on the UI thread.
     */
    public class GameHandler extends Handler{
       @Override
       public void handleMessage(Message msg) {
           onHandleMessage(msg);
       }
   }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Lua is told only when focus is gained; losing focus sends nothing.
    	if (hasFocus) {
		    mActivity.runOnLuaThread(new Runnable() {
			
		    	@Override
			    public void run() {
			        HandlerManager.getHandlerManager().luaCallEvent("onWindowFocusChanged", "onWindowFocusChanged");
			    }
		    });
		}
    	 super.onWindowFocusChanged(hasFocus);
    }
    
    private void dismissBackgroundDialog(){
    	// The reference is cleared even when the dialog is no longer showing, because
    	// showBackgroundDialog only creates a new dialog while the field is null.
    	if(mBackgroundDialog!=null){
    		if(mBackgroundDialog.isShowing()){
    			mBackgroundDialog.dismiss();
    		}
    		mBackgroundDialog = null;
    	}
    }
    private void dismissLoadingDialog(){
        // Always ends with mLoadingDialog null, so the next showLoadingDialog builds a fresh
        // dialog.
        if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
    /**
     * 显示背景图动画
     * */
    private void showBackgroundDialog(String url){
    	// Does nothing while a background dialog exists or the activity is finishing. A 10-second
    	// close is scheduled as a fallback in case HANDLER_CLOSE_LOADING_SCENE never comes, and if
    	// creating or showing fails, the partial state is cleared.
    	if(mBackgroundDialog == null && mActivity != null && !mActivity.isFinishing()){
    		try{
    			mBackgroundDialog = new LoadingSceneDialog(this, url);
    			mBackgroundDialog.show();
    			getGameHandler().sendEmptyMessageDelayed(HandlerManager.HANDLER_CLOSE_BACKGROUNDDIALOG, 10*1000);
    		}catch (Exception e) {
    			dismissBackgroundDialog();
			}
    	}
    }

    /**
     * Applies only while isSetScreenOrientation is false. For example, {"isLandscapeState":false}
     * locks the screen to portrait, and later commands are ignored. A missing key throws
     * JSONException before the flag is set, so a later command can still apply.
     */
    private void changeScreenOrientation(String inputJSonString){
        try {
            if(inputJSonString != "" && !isSetScreenOrientation){
                isLandscapeState = new JSONObject(inputJSonString).getBoolean("isLandscapeState");
                isSetScreenOrientation = true;
                if(isLandscapeState){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Expects JSON with "msg" and an optional "displayTime" in milliseconds, defaulting to 10000.
     * An empty message shows nothing; otherwise the old dialog is dismissed first, so the new one
     * uses the new display time.
     */
    private void showLoadingDialog(String inputJSonString){
        try {
            JSONObject jsonObj = new JSONObject(inputJSonString);
            String loadingMessage =  jsonObj.optString("msg","");
            long dialogmillis = jsonObj.optLong("displayTime",10000);
            if(!TextUtils.isEmpty(loadingMessage)){
                dismissLoadingDialog();
                if(mLoadingDialog==null){
                    mLoadingDialog = new LoadingDialog(this, dialogmillis);
                }
                mLoadingDialog.showDialog(loadingMessage, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * "long" set to 1 gives LENGTH_LONG; 0 or any other value, such as 2, keeps the initial
     * LENGTH_SHORT.
     */
    private void showToast(String inputJSonString){
        try {
            JSONObject jsonObj = new JSONObject(inputJSonString);
            String toastMessage =  jsonObj.optString("msg","");
            int isLongShow = jsonObj.optInt("long",0);
            int duration = Toast.LENGTH_SHORT;
            switch (isLongShow) {
            case 0:
                duration = Toast.LENGTH_SHORT;
                break;
            case 1:
                duration = Toast.LENGTH_LONG;
                break;
            }
            LanveriaToast.getInstance().show(mActivity, toastMessage, duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the call onto the Lua thread; callers on the main thread or a worker thread can use it
     * alike.
     */
    private void callLua(final String funStr){
        mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                call_lua(funStr);
                Log.d("dev.log","---------------------调用lua方法：" + funStr);
            }
        });
    }

    /**
     * Reached only through mSocketCounterHander after the limit passes; mIsSocketSleeping stays
     * true, so the next resume still sends the wake-up event.
     */
    private void socketSleepDead(){
        callLua("java2lua_socketDead");
    }

    private void socketWakeUp(){
        // The flag makes sure wake-up is sent at most once per sleep, and never on a resume that
        // had no sleep before it.
        if(mIsSocketSleeping){
            mIsSocketSleeping = false;
            callLua("java2lua_socketWakeUp");
        }
    }

    private void startSocketSleep(){
        // The flag prevents a second countdown thread while one sleep period is already active.
        if(!mIsSocketSleeping){
            mIsSocketSleeping = true;
            startSocketCount();
        }
    }

    //休眠期间计时,超过LIMIT_TIME后通知lua socket已失效
    private void startSocketCount(){
        // Created on the first call from onPause, so it uses the main looper; the worker thread
        // posts DEAD to it so that socketSleepDead runs on the main thread.
        if(mSocketCounterHander == null){
            mSocketCounterHander = new Handler(){
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                    case DEAD:
                        socketSleepDead();
                        break;
                    default:
                        break;
                    }
                }
            };
        }
        // Counts in one-second steps and stops at the first check after mIsSocketSleeping turns
        // false, or after DEAD is sent, or on an interrupt.
        new Thread(){
            private int count = 0;

            @Override
            public void run() {
                while(mIsSocketSleeping){
                    try {
                        sleep(1000);
                        // count++ yields its old value: the values 0 to 299 continue, and at 300,
                        // 300 * 1000 = 300000 is not below LIMIT_TIME, so DEAD is sent after about
                        // 301 seconds of sleeping.
                        if(count++ * 1000 < LIMIT_TIME){
                            continue;
                        }
                        mSocketCounterHander.sendEmptyMessage(DEAD);
                    } catch (InterruptedException e) {
                        // An interrupt is treated as waking up, which clears the flag and tells
                        // Lua.
                        socketWakeUp();
                        e.printStackTrace();
                    }
                    // Any path through the loop body that does not continue, whether DEAD was sent
                    // or an interrupt arrived, ends the thread.
                    break;
                }
            }
        }.start();
    }
    
    public void splashScreenFinish(){
        
    	// Tells Lua on its own thread that the splash screen is done; any failure is swallowed.
    	mActivity.runOnLuaThread(new Runnable() 
        {
           @Override
           public void run() 
           {
		            try 
		            {
		                HandlerManager.getHandlerManager().luaCallEvent("splashScreenFinish", "true");
		            }catch (Exception e) 
		            {
		          	
		            }
           }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	// The SDK sees every new intent, including null. A non-null intent is stored with
    	// setIntent so getIntent returns it from now on, and is then passed to HandlerManager.
    	GodSDKHelper.getInstance().onNewIntent(intent);
    	if (intent!=null) {
    		Game.this.setIntent(intent);
    		HandlerManager.getHandlerManager().handle("onNewIntent", intent);
		}
    	super.onNewIntent(intent);
    }
    @Override
    protected void onPause() {

        // Pauses while mIsPaying is set do not start the socket countdown.
        if(mIsPaying) {
            Log.d("dev.log","---------------------pay Call onPause------------");
        }else {
            Log.d("dev.log","---------------------开始sockect休眠计时------------");
            startSocketSleep();
        }
        Log.d("dev.log","---------------------onPause------------");
		super.onPause();
        GodSDKHelper.getInstance().onPause();
        MobclickAgent.onPause(this);
        // Stops signal-strength updates and unregisters the Wi-Fi receiver. Both are set up again
        // in onResume, so they are active only while the activity is in the foreground.
        telMgr.listen(simListener, PhoneStateListener.LISTEN_NONE);
        if(wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }


    }
    @Override
    protected void onRestart() {
        Log.d("dev.log","---------------------onRestart------------");
        super.onRestart();
		if(mStartDialog!=null){
			// Lets the start dialog react to the activity restarting, the counterpart of
			// stopByParent in onStop.
			mStartDialog.restartByParent();
		}
    	GodSDKHelper.getInstance().onRestart();

    }
    @Override
    protected void onResume() {
        Log.d("dev.log","---------------------onResume------------");
        // Clearing mIsPaying here means only a pause that follows a resume while the flag is set
        // again will skip the countdown.
        mIsPaying =false;
        // Ends any sleep period before the rest of resume, so Lua learns the socket is back before
        // other resume work.
        socketWakeUp();
		mIsActivityCreated = true;
        super.onResume();
        GodSDKHelper.getInstance().onResume();
        MobclickAgent.onResume(this);
        telMgr.listen(simListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        if(wifiReceiver == null) {
            wifiReceiver = new WifiStrengthBroadcastReceiver();
            registerReceiver(wifiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        }
        // Without an SD card, a dialog is shown whose confirm button kills the whole process.
        if(!SDCardUtil.isSDCardAvailable())
        {
            Log.v("Game onResume()", "no sd !");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            
            dialog.setTitle(R.string.lanveria_sd_prompt_title)
            .setMessage(R.string.lanveria_sd_prompt_content)
            .setPositiveButton(R.string.lanveria_sd_prompt_confirmText, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Process.killProcess(Process.myPid());
                }
            }).show();
        }
    }
    @Override
    protected void onStart() {
        Log.d("dev.log","---------------------onStart------------");
		super.onStart();
        GodSDKHelper.getInstance().onStart();
		// The start dialog is shown each time the activity starts while it still exists, and is
		// resized to the full display width and height.
		if(mStartDialog != null){
			mStartDialog.show();
			WindowManager.LayoutParams layoutParams = mStartDialog.getWindow().getAttributes();
			DisplayMetrics dm = getResources().getDisplayMetrics();   
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			layoutParams.width=dm.widthPixels;
			layoutParams.height = dm.heightPixels;
			mStartDialog.getWindow().setAttributes(layoutParams);
		}
    }

    @Override
    protected void onStop() {
        Log.d("dev.log","---------------------onStop------------");
		// Lets the start dialog react to the activity stopping before super.onStop runs.
		if(mStartDialog!=null){
			mStartDialog.stopByParent();
		}
		super.onStop();
        GodSDKHelper.getInstance().onStop();

    }

    /**
     * Shows a fixed notice that the device has no SD card; confirming it calls terminateProcess.
     */
    protected void showdialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("提示");
    	builder.setMessage("你的手机没有sd卡,游戏不支持");
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			terminateProcess();
    		}
    	});
    	Dialog dialog = builder.create();
    	dialog.show();
    }

	/**
	 * Empty override, so calls to this hook show nothing.
	 */
	@Override
	protected void showDialog(String message,String title){
	}
}
