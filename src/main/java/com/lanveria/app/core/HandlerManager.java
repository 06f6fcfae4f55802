/*
 * Routes native-side requests from the game to the Android code that fulfils them, and sends
 * results back to Lua through the shared Dict store. Requests are identified either by an integer
 * code or by a string name. handler() runs a fixed set of codes directly against utility classes
 * and passes any other code to the listeners registered for it. handle() runs listeners registered
 * under a string name. Results reach Lua in two steps: luaCallEvent first writes the event name, a
 * status flag and an optional result string into Dict, then triggers one Lua entry point that
 * reads them. One lazily created instance holds both listener maps, so every caller shares the
 * same registrations.
 */
package com.lanveria.app.core;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileDownload;
import com.lanveria.app.sys.SimStrengthPhoneStateListener;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.app.sys.WifiStrengthBroadcastReceiver;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.entity.statistics.UploadDumpFile;
import com.lanveria.entity.statistics.UploadLogFile;
import com.lanveria.extension.Contacts;
import com.lanveria.util.BatteryUtil;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.MemoryUtil;
import com.lanveria.util.SmsUtil;
import com.lanveria.util.ThreadUtil;
import com.lanveria.util.ToolKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class HandlerManager {

	/* ====================1~ 999系统相关==========================================*/
	public static final int VERSION = 510;

	public static final int UPDATEVERSION = 511;

	//网络状态枚举
	public static final int GET_NETWORK_AVAILABILITY = 512;
	/**
	 * GET_NETWORK_AVAILABILITY, GET_NETWORK_ACTIVITY and HANDLER_SET_NEWWORK each have their own
	 * case in handler(); most other codes declared here have no case and only do something if a
	 * listener was registered for them.
	 */
	public static final int GET_NETWORK_ACTIVITY = 513;
	public static final int HANDLER_SET_NEWWORK = 514;

	public static final int HANDLER_SHOW_LOADING_SCENE = 515;
	public static final int HANDLER_CLOSE_LOADING_SCENE = 516;
	public static final int HANDLER_CLOSE_BACKGROUNDDIALOG = 517;

	//获得手机DeviceId,通过getDeviceId事件回调lua
	public static final int SYS_DEVICE_ID = 518;

	//获得手机MachineId,通过getMachineId事件回调lua
	public static final int SYS_MACHINE_ID = 519;

	//发送短信注册
	public static final int SMS_REGISTER = 520;
	//发送短信获取密码
	public static final int SMS_GET_PW = 521;


	//取到PhoneInfo
	public static final int SYS_PHONE_INFO = 522;

	//取到电池电量
	public static final int SYS_BATTERY_INFO = 523;

	//内存信息
	public static final int SYS_MEMORY_INFO = 524;


	/* ====================1000 ~ 1999==========================================*/
	public static final int HANDMACHINE = 100;

	//预加载声音
	public static final int HANDLER_PRELOAD_SOUND = 1010;

	//关闭下载图片进图提示
	public static final int HANDLER_CLOSE_LOAD_FILE_DIALOG = 1222;

	//震动
	public static final int HANDLER_DEVICE_SHAKE = 1112;
	//取消震动
	public static final int HANDLER_VIBRATE_CANCLE = 1113;
	//打开客服信息,获取密保问题
	public static final int HANDLER_OPEN_SECRECY = 1115;
	//关闭客服信息
	public static final int HANDLER_CLOSE_SECRECY = 1116;
	//获取page页
	public static final int HANDLER_OPEN_HELP = 1117;
	//发送信息
	public static final int HANDLER_SEND_FEEDBACK = 1118;
	//重发
	public static final int HANDLER_RESEND_FEEDBACK = 1119;

	//开启/刷新在线留言
	public static final int HANDLER_OPEN_FEEDBACK = 1200;
	/**
	 * Values do not stay inside the ranges given by the section headings (100, 610, 813 and 910
	 * sit under the 1000~1999 heading), so check the whole list before picking a new number; a
	 * duplicate value would share listeners with the other constant and could not get its own case
	 * in handler().
	 */
	public static final int HANDLER_UPDATE_FEEDBACK = 1201;
	//调整亮度
	public static final int HANDLER_CHANGE_BRIGHTNESS = 1202;
	//新建WebView
	public static final int HANDLER_NEW_WEBVIEW = 1203;
	//设置WebViewURL
	public static final int HANDLER_SET_WEBVIEWURL = 1204;
	//WebView倒退
	public static final int HANDLER_GOBACK_WEBVIEW = 1205;
	//删除WebView
	public static final int HANDLER_DEL_WEBVIEW = 1206;
	//升级APK
	public static final int HANDLER_UPDATE_APK = 1207;
	public static final String kGetAppInfo = "getInstalledAppInfo";
	public static final String kGetApkInfo = "getUninstallApkInfo";
	//安装APK
	public static final int HANDLER_INSTALL_APK = 1208;
	//操作分享平台的结果
	public static final int HANDLER_SHARE_RESULT = 1209;

	//友盟相关操作
	public static final int HANDLER_UMENG_ANALYTICS = 1211;
	//显示服务条款
	public static final int HANDLER_SHOW_TERMS_OF_SERVICE = 1212;

	/** 操作在线留言的结果  */
	public static final int HANDLER_SEND_FEEDBACK_RESULT = 1213;
	/** 获取在线留言数据的结果  */
	public static final int HANDLER_GET_FEEDBACK_RESULT = 1214;
	//关闭在线留言ticket
	public static final int HANDLER_SEND_FEEDBACK_CLOSETICKET = 1215;
	//关闭在线留言ticket的结果
	public static final int HANDLER_SEND_FEEDBACK_CLOSETICKETRESULT = 1216;
	//友盟异常汇报
	public static final int HANDLER_UMENG_ERROR = 1217;
	//下载文件
	public static final int HANDLER_DOWNLOAD_FILE = 1218;
	//下载Xml文件
	public static final int HANDLER_DOWNLOAD_XML = 1219;
	//下载Zip文件
	public static final int HANDLER_DOWNLOAD_ZIP = 1220;
	//弹出Toast提示
	public static final int HANDLER_SHOW_TOAST = 1243;

	/**				展示下载文件  							**/
	public static final int HANDLER_SHOW_LOAD_FILE_DIALOG = 1221;
	/**				更新ticket信息  **/
	public static final int HANDLER_UPDATE_FEEDBACK_INFO = 1223;
	//上传dump文件/日志
	public static final int HANDLER_UPLOAD_DUMP_FILE = 1224;
	public static final int HANDLER_UPLOAD_LOG_FILE = 1248;
	//Activity的onActivityResult结果
	public static final int HANDLER_APP_ACTIVITYRESULT = 1225;
	//自动拨号
	public static final int HANDLER_AUTO_DIAL = 1226;
	//获得通讯录列表
	public static final int HANDLER_GET_CONTACTS = 1227;
	//根据URL打开一个Web页面
	public static final int HANDLER_OPEN_WEBPAGE = 1228;
	//开关音乐
	public static final int SETMUSIC = 610;
	//开关音效
	public static final int SETSOUND = 611;
	//获取信号强度
	public static final int HANDLER_GET_SIGNALSTRENGTH = 1245;
	//获取设备位置信息
	public static final int HANDLER_GET_LOCATION = 1244;
	//选择图片
	public static final int HANDLER_CHOOSE_IMAGE = 1246;
	//保存头像
	public static final int HANDLER_SAVE_HEAD = 813;
	//显示启动对话框
	public static final int HANDLER_SHOW_START_DIALOG = 910;
/**				加载对话框  							**/
	public static final int HANDLER_SHOW_LOADING_DIALOG = 1241;
	public static final int HANDLER_CLOSE_LOADING_DIALOG = 1242;
	public static final int HANDLER_INSTALL_NWE_APK = 1240;

	/** 视频播放结果回调 */
	public static final int HANDLER_VIDEO_RESULT = 1263;
	public static final String kVideoResultCallback = "videoResultCallback";
	/** 显示/隐藏内嵌WebView */
	public static final int HANDLER_SHOW_EMBED_WEBVIEW = 1262;
	public static final int HANDLER_HIDE_EMBED_WEBVIEW = 1261;
	public static final String kShowEmbedWebView = "ShowEmbedWebView";
	public static final String kHideEmbedWebView = "HideEmbedWebView";
	/** 短信平台参数编辑 */
	public static final int HANDLER_OPEN_SMS_EDIT= 1273;
	/** 短信平台 */
	public static final int HANDLER_OPEN_SMS = 1265;



	/* ====================2000 以上==========================================*/
	/** 隐藏webview */
	public static final int HANDLER_HIDE_WEBVIEW = 2000;


	/* ====================2000 以上 end==========================================*/

	public static final String IAPResponseRecord = "IAPResponseRecord";

	/* ====================以下作为lua callback 回调参数的key==========================================*/


	public static final String kDownloadImage = "DownloadImage";//下载图片
	public static final String kDownloadHead = "DownloadHeadImage";//下载头像

	public static String kUploadHeadImage = "UploadHeadImage";//上传头像
	public static final String kImageUrl = "ImageUrl";//下载图片Url						key
	public static final String kImageName = "ImageName";//下载图片返回名字						key
	public static final String kSaveHeadImageName = "SaveHeadImageName";//保存头像名字						key
	/**
	 * Dict key under the event's own table that luaCallEvent sets to 0 when a result string was
	 * supplied and to 1 when it was null; luaCallEventFail always sets 1.
	 */
	public static final String kCallResult = "CallResult";//事件是否调用成功

	/**
	 * Appended to the event name to form the result key, e.g. event "getDeviceId" stores its value
	 * under "getDeviceId_result" in table "getDeviceId".
	 */
	public static final String kResultPostfix = "_result";//result结尾的因素是返回的字符，

	/**
	 * getParam(event) reads key event + this suffix, e.g. "autoDial" reads "autoDial_parm" from
	 * table "autoDial".
	 */
	public static final String kparmPostfix = "_parm";//事件参数的后缀

	public static final String kupdateVersion = "updateVersion";
	public static final String kversionCode = "versionCode";
	public static final String kversionName = "versionName";

	public static final String kSplashScreenFinish = "splashScreenFinish";
	/**
	 * Used as both the table and the key in Dict where luaCallEvent records which event is being
	 * answered, so Lua can read the name before looking up its result.
	 */
	public static final String kcallEvent = "LuaEventCall";
	public static final String kNewWebView = "NewWebView";
	public static final String kDelWebView = "DelWebView";
	public static final String kSetWebViewUrl = "SetWebViewUrl";
	public static final String kGoBackWebViewUrl = "GoBackWebViewUrl";
	public static final String kOpenWebPage = "openWebPage";

	public static final String kVersion_sync = "Version_sync";
	public static final String kSendFeedback = "sendFeedback";
	public static final String kReSendFeedback = "reSendFeedback";
	public static final String kIapPayInfo = "IAPPayInfo";
	public static final String IAPResponseInfo = "IAPResponseInfo";

	public static final String kShowToast = "ShowToast";
	public static final String kPreloadSound = "preloadSound";
	public static final String kShowVibrate = "showVibrate";
	public static final String kOpenNetSettings = "openNetSettings";
	public static final String kShowLoadingScene = "ShowLoadingScene";
	public static final String kChooseImage = "chooseImage";
	public static final String kHideLoadingScene = "HideLoadingScene";
	public static final String kShowLoadingDialog = "ShowLoadingDialog";
	public static final String kHideLoadingDialog = "HideLoadingDialog";
	public static final String kSetNetwork = "setNetwork";
	public static final String kGetNetworkAvailability = "GetNetworkAvailability";
	public static final String kGetNetworkActivity = "GetNetworkActivity";
	/**
	 * Passed to BatteryUtil.getBatteryLevel by the SYS_BATTERY_INFO case of handler().
	 */
	public static final String kGetBatteryLevel = "GetBatteryLevel";
	/**自动拨号*/
	public static final String kAutoDial = "autoDial";
	public static final String kUpdateAPK = "updateAPK";

	public static final String kOpenSmsEdit = "openSmsEdit";
	/**IM SDK结果回调*/
	public static final String kImSdkResultCallBack = "kImSdkResultCallBack";
	/**
	 * Name handed to GameActivity.call_lua after the Dict values are written; Lua reads kcallEvent
	 * from there to learn which event fired.
	 */
	public static final String kLuacallEvent = "event_call";
	/**自动选择sim卡拨号*/
	public static final String kAutoSelectDial = "autoSelectDial";

	public static final int HANDLER_AUTO_SELECT_DIAL = 1272;

	/** 将某图（用于分享）保存到用户相册 */
	public static final int HANDLER_SAVEIMAGE_TO_PHOTOALBUM = 1278;

	/** 改变屏幕方向*/
	public static final int HANDLER_CHANGE_SCREEN_ORIENTATION = 1275;
	public static final String kChangeScreenOrientation = "changeScreenOrientation";
	public static final String kChangeScreenOrientationCallBack = "changeScreenOrientationCallBack";
	/** 功能操作回调方法 */
	public static final String kOpenShareAppCallBack = "openShareAppCallBack";
/**      上传反馈图片            */
	public static final int HANDLER_UPLOAD_FEEDBACK_IMAGE = 1247;

	public static final String kUploadFeedbackImage = "uploadFeedbackImage";

	public static final String kSaveImageToPhotoAlbumCallBack = "saveImageToPhotoAlbumCallBack";

	/**  创建二维码回调方法*/
	public static final String CALLBACK_CREATE_QR   = "onCreateQRCallBack";
	/**  获取扫到二维码后回调方法*/
	public static final String CALLBACK_SCAN_QR = "onScanQRCallBack";
	/** 扫描二维码结果 */
	public static final int HANDLER_SCAN_QR_RESULT = 1271;
	/** 启动扫二维码*/
	public static final int START_SCAN_QR    = 1269;
	/** 创建二维码结果*/
	public static final int HANDLER_CREATE_QR_RESULT = 1270;
	/** 打开网络设置页面*/
	public static final int HANDLER_OPEN_NET_SETTINGS = 1274;
	/* new IM SDK start */
	/** 新版支付sdk结果 */
	public static final int HANDER_IMSDK_RESULT = 1264;
	/** 新版分享应用 */
	public static final int HANDER_OPEN_SHARE_APP_RESULT = 1210;
	/** 新sdk分享回调 */
	public static final String kShareResultCallBack = "getWeiChatCallback";
	/** 微信分享 */
	public static final String kWeiChatShare = "openWeiChatShare";
	/*new IM SDK end */
	public static final int HANDLER_YIBAO_PAY = 716;
	public static final int HANDLER_HUA_FU_BAO_PAY = 718;
	public static final int HANDLER_MMBILLING_PAY = 719;
	public static final int HANDLER_TELECOM_PAY = 713;
	public static final int HANDLER_UNION_PAY = 715;
	public static final int HANDLER_ALIX_PAY = 714;
	public static final int HANDLER_QIAN_CHI_PAY = 717;
	public static final int HANDLER_Start_TongYiPay = 720;
	public static final String kStartTongYiPay = "startTongYiPay";
	public static final int HANDLER_WO_PAY = 712;
	public static final int HANDLER_HUAJIAN_PAY = 711;
	public static final int HANDLER_MOBILE_PAY = 710;
	/*--------------------------------lua  返回结果的参数  START-------------------------------*/
	public static final String kGetAvailMemory = "getAvailMemory";//可用内存
	public static final String kGetMemory = "getMemory";//总内存
	/**
	 * Event name used by the HANDLER_GET_SIGNALSTRENGTH case when it reports the strength back to
	 * Lua.
	 */
	public static final String kGetSignalStrength = "getSignalStrength";//获取信号强度
	/*--------------------------------lua  返回结果的参数  END  -------------------------------*/


	private static HandlerManager handlerMachine = null;

	/**
	 * Maps an integer code to its listeners in registration order; handleEvent runs them in that
	 * order, and a listener added twice runs twice.
	 */
	private HashMap<Integer, ArrayList<EventFunc>> mEventMap = new HashMap<Integer, ArrayList<EventFunc>>();
	/**
	 * Same structure as mEventMap, but keyed by string event names and used only by handle().
	 */
	private HashMap<String, ArrayList<EventFunc>> mStringEventMap = new HashMap<String, ArrayList<EventFunc>>();

	private Game context;

	public static HandlerManager getHandlerManager(){
		// Created on the first call and then kept, so every caller reaches the same listener maps.
		if(handlerMachine==null){
			handlerMachine=new HandlerManager();
		}
		return handlerMachine;
	}


	public void setContext(Game context) {
		this.context = context;
	}

	/**
	 * <strong>Functional description:</strong><br/>
	 * 事件监听函数
	 *
	 * @param event
	 * @param fc
	 */
	public void addEventListener(Integer event, EventFunc fc) {
		// Get-or-create: the list is created on the first registration for a code. Nothing checks
		// for an existing equal listener.
		ArrayList<EventFunc> list = mEventMap.get(event);
		if (list == null) {
			list = new ArrayList<EventFunc>();
			mEventMap.put(event, list);
		}
		list.add(fc);
	}

	public void addEventListener(String event, EventFunc fc) {
		ArrayList<EventFunc> list = mStringEventMap.get(event);
		if (list == null) {
			list = new ArrayList<EventFunc>();
			mStringEventMap.put(event, list);
		}
		list.add(fc);
	}

	/**
	 * <strong>Functional description:</strong><br/>
	 * 获取事件的参数
	 *
	 * @param event
	 * @return
	 */
	public String getParam(String event){
		// The Dict table is the event name itself and the key is that name plus "_parm"; the value
		// read is logged under the event name before it is returned.
		String param = Dict.getString(event,event+kparmPostfix);
		Log.i(event,"HandlerManager.getParm()获取参数值： "+param);
		return param;
	}

	public String getParam(String event,String[] kindkey){
		// TreeMap orders the keys alphabetically, so the JSON follows sorted order, not kindkey
		// order; for example, {"b","a"} yields a then b. A key given twice keeps only its last
		// read.
		TreeMap<String,String> params = new TreeMap<String,String>();
		for(int i=0;i<kindkey.length;i++){
			String value = Dict.getString(event,kindkey[i]);
			params.put(kindkey[i], value);
		}
		String param = new JsonUtil(params).toString();
		return param;
	}


	/**
	 * Unknown names return quietly. A listener must not add or remove listeners for the same name
	 * while it runs, because changing the ArrayList during the for-each throws
	 * ConcurrentModificationException.
	 */
	public void handle(String event, Object data){
		ArrayList<EventFunc> list = mStringEventMap.get(event);
		if (list == null) {
			return;
		}

		for (EventFunc fc : list) {
			fc.run(data);
		}
	}

	/**
	 * Integer counterpart of handle(), reached from handler()'s default branch; the same
	 * no-listener and no-modification-during-iteration rules apply.
	 */
	public void handleEvent(int event, Object data) {
		ArrayList<EventFunc> list = mEventMap.get(event);
		if (list == null) {
			return;
		}

		for (EventFunc fc : list) {
			fc.run(data);
		}
	}

	/**
	 * Receives the options object exactly as passed to handler() or handle(), uncast, so each
	 * listener must know what type its event carries.
	 */
	public interface EventFunc {
		void run(Object data);
	}


	/**
	 * <strong>Functional description:</strong><br/>
	 * 移除监听
	 *
	 * @param event
	 * @param fc
	 */
	public void removeEventListener(Integer event, EventFunc fc) {
		// ArrayList.remove drops only the first equal entry. An emptied list stays in the map, so
		// later dispatches iterate an empty list.
		ArrayList<EventFunc> list = mEventMap.get(event);
		if (list != null) {
			list.remove(fc);
		}
	}

	public void removeEventListener(String event, EventFunc fc) {
		ArrayList<EventFunc> list = mStringEventMap.get(event);
		if (list != null) {
			list.remove(fc);
		}
	}


	/**
	 * <strong>Functional description:</strong><br/>
	 * 移除所有监听
	 *
	 * @param event
	 */
	public void removeEventListeners(Integer event) {
		// Drops the whole list for the code, so every listener for it goes at once; the lookup
		// only checks that an entry exists.
		ArrayList<EventFunc> list = mEventMap.get(event);
		if (list != null) {
			mEventMap.remove(event);
		}
	}

	public void removeEventListeners(String event) {
		ArrayList<EventFunc> list = mStringEventMap.get(event);
		if (list != null) {
			mStringEventMap.remove(event);
		}
	}


	/**
	 * options is cast to String in several cases, so a non-String there throws ClassCastException.
	 * key is used only by the file download case. The log line records the calling thread id,
	 * because this method itself does not switch threads.
	 */
	public void handler(int handlerID,Object options,String key){
		Log.d("dev.debug","handler"+Thread.currentThread().getId());
        switch(handlerID){
	        	//================================== 1000~1500的case================================================

	        case HANDLER_PRELOAD_SOUND:
	        	new ThreadUtil().doPreloadSound((String)options);
	        	break;
	        case HANDLER_DOWNLOAD_FILE:
	        	//新的下载文件
	        	new FileDownload().doDownload((String)options,key);
	        	break;
	        	/**
	        	 *  震动
	        	 **/
	        	case HANDLER_DEVICE_SHAKE:
	        		// options is ignored here; the vibration pattern and repeat value are fixed.
	        		Game.vibrate(new long[]{0, 500 }, -1);
	        		break;
	        	
	        	/** 获取网络状态 */
	        	case GET_NETWORK_AVAILABILITY:
	        		// Nothing is returned to the caller here; these ToolKit calls run
	        		// synchronously on the current thread.
	        		ToolKit.GetNetworkAvailability();
	        		break;
	        	case GET_NETWORK_ACTIVITY:
	        		ToolKit.GetNetworkActivity();
	        		break;
	        	case HANDLER_SET_NEWWORK:
	        		ToolKit.setNetworkMethod();
	        		break;
                case SMS_REGISTER:
                    // Unlike most cases, options is passed on uncast.
                    SmsUtil.sendSms(Game.mActivity,options);
                    break;
                case SMS_GET_PW:
                	// Sends the same machine id value as SYS_MACHINE_ID, but under the event name
                	// "sendSmsByGetNewPW", so Lua sees a different callback.
                	luaCallEvent("sendSmsByGetNewPW",SystemInfo.onGetMachineId(Game.mActivity,true));
                	break;
                case SYS_DEVICE_ID:
                	luaCallEvent("getDeviceId",SystemInfo.onGetDeviceId(Game.mActivity,true));
                	break;
                case SYS_MACHINE_ID:
                	luaCallEvent("getMachineId",SystemInfo.onGetMachineId(Game.mActivity,true));
                	break;
                case SYS_PHONE_INFO:
                	// A null from SystemInfo makes luaCallEvent report failure (CallResult 1)
                	// instead of a result.
                	luaCallEvent("getPhoneInfo",SystemInfo.LocalInfo(Game.mActivity));
                	break;
                case SYS_BATTERY_INFO:
                	BatteryUtil.getBatteryLevel(kGetBatteryLevel);
                	break;
                case SYS_MEMORY_INFO:
                	MemoryUtil.getMemory();
                	break;
            case HANDLER_GET_SIGNALSTRENGTH:
                // The work is posted with runOnLuaThread, so handler() returns before the strength
                // is read and the Lua callback happens later.
                Game.mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        WifiManager wm = (WifiManager) Game.mActivity.getSystemService(Context.WIFI_SERVICE);
                        int strength;
                        // The Wi-Fi receiver's value is used whenever Wi-Fi is enabled, even if
                        // the SIM signal is stronger; otherwise the SIM listener's value is used.
                        if(wm.isWifiEnabled()){
                            strength = WifiStrengthBroadcastReceiver.getStrength();
                        }else{
                            strength = SimStrengthPhoneStateListener.getStrength();
                        }
                        // Wraps the single number as key "signalStrength"; a strength of 3 becomes
                        // that one entry, converted by JsonUtil and delivered as the
                        // getSignalStrength_result string.
                        TreeMap<String, Object> map = new TreeMap<String, Object>();
                        map.put("signalStrength", strength);
                        String param = new JsonUtil(map).toString();

                        // getHandlerManager() returns this same singleton, so the call reaches the
                        // same Dict writes as a direct luaCallEvent.
                        HandlerManager.getHandlerManager().luaCallEvent(HandlerManager.kGetSignalStrength,param);
                    }
                });
                break;
            case HANDLER_UPLOAD_LOG_FILE:
                // options is cast to String and passed as the argument to execute.
                new UploadLogFile().execute((String)options);
                break;
            case HANDLER_GET_CONTACTS:
                new Contacts().execute((String)options);
                break;
            case HANDLER_UPLOAD_DUMP_FILE:
                new UploadDumpFile().execute((String)options);
                break;
            default:
                //其余事件交给注册的监听处理
                handleEvent(handlerID, options);
                break;
	    }
	}





	/**
	 * <strong>Functional description:</strong><br/>
	 * 回调lua事件，如果参数正常传递0，错误传递1
	 * @param EventName
	 * @param parm
	 */
	public void luaCallEvent(String EventName,String parm){
		//通知lua被叫事件
		Dict.setString(kcallEvent, kcallEvent, EventName);
		//设值返回值
		if(parm!=null){
			// Order matters: the event name and values are written to Dict before call_lua, so Lua
			// finds them when it runs. A null parm writes no _result key, so Lua must check
			// CallResult before reading the result. For example, ("getDeviceId","abc") stores
			// CallResult 0 and getDeviceId_result "abc".
			Dict.setInt(EventName, kCallResult, 0);
			Dict.setString(EventName, EventName+kResultPostfix, parm);
		}else{
			Dict.setInt(EventName, kCallResult, 1);
		}
		// A single Lua entry point serves every event; which one fired is known only from the
		// kcallEvent value written above.
		GameActivity.call_lua(kLuacallEvent);

	}

	/**
	 * paramString is not stored; the call records the event name, sets CallResult to 1 and
	 * triggers the same Lua entry point as luaCallEvent.
	 */
	public void luaCallEventFail(String EventName,String paramString){
		//通知lua被叫事件
		Dict.setString(kcallEvent, kcallEvent, EventName);
		//设值返回值

			Dict.setInt(EventName, kCallResult, 1);
		GameActivity.call_lua(kLuacallEvent);

	}
}
