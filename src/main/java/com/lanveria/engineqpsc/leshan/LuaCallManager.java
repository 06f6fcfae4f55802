/*
 * Lets Lua code call native Android features through one shared dispatcher. Lua stores a method
 * name in the Dict under LuaCallEvent. startLuaCall reads that name and invokeMethod matches it to
 * a handler. Each handler reads its input from Dict or HandlerManager.getParam, then either does
 * the work at once, posts a Runnable to the game handler, or sends the game handler a Message with
 * a what code and a Bundle. Results go back to Lua through Dict keys, HandlerManager.luaCallEvent
 * with a JSON string, or GameActivity.call_lua. One lazily created instance also holds the SMS
 * observer, if one is registered.
 */
package com.lanveria.engineqpsc.leshan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.lanveria.app.common.SDTools;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileUtil;
import com.lanveria.app.file.ZipUtil;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.engine.made.APNUtil;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.patchupdate.ApkMerge;
import com.lanveria.entity.QRUtil.QRUtil;
import com.lanveria.entity.common.FPSController;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.entity.godsdk.GodSDKShareHelper;
import com.lanveria.entity.godsdk.GodSDKWechatHelper;
import com.lanveria.entity.godsdk.getui.GeTuiHelper;
import com.lanveria.entity.godsdk.thirdPartyLogin.ThirdPartyLoginHandler;
import com.lanveria.entity.imsdk.ImSDKHelper;
import com.lanveria.entity.videosdk.VideoSDKHelper;
import com.lanveria.extension.Clipboard;
import com.lanveria.util.GZIPUtil;
import com.lanveria.util.ImageTools;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.JsonValidator;
import com.lanveria.util.MD5Util;
import com.lanveria.util.MemoryUtil;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.SDCardUtil;
import com.lanveria.util.ScreenShotUtil;
import com.lanveria.util.ToolKit;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaCallManager {

	/**
	 * Used as both the Dict section and the key for the pending method name, and as the section
	 * for the getMetaData result.
	 */
	public static final String kluaCallEvent = "LuaCallEvent";
	public static final String TAG_LOG = "LuaCallManager";
	
	/**
	 * Created on the first getInstance call, with no locking, so the first call should come from a
	 * single thread.
	 */
	private static LuaCallManager luaCallManager = null;
	
	/**
	 * The SMS observer now registered, or null when there is none; registerSmsObserver replaces it
	 * and unRegisterSmsObserver clears it.
	 */
	private SmsObserver mSmsObserver = null;

	
	public static LuaCallManager getInstance(){
		if(luaCallManager == null){
			luaCallManager = new LuaCallManager();
		}
		return luaCallManager;
	}
	/**
	 * 声音预加载
	 */
	protected void preloadSound() {
		
		// sendMessage reads the parameter stored under the event name "preloadSound" and puts it
		// in the Bundle as "data" for the handler of this code.
		sendMessage("preloadSound",HandlerManager.HANDLER_PRELOAD_SOUND);

	}
	/**
	 * 检测网络能否用
	 */
	protected void GetNetworkAvailability() {
			
		// Calls HandlerManager directly on the calling thread with empty arguments, rather than
		// posting a Message to the game handler.
		HandlerManager.getHandlerManager().handler(HandlerManager.GET_NETWORK_AVAILABILITY,"","");

	}
	
	/**
	 * 检测网络类型
	 */
	protected void GetNetworkActivity() {
		
		HandlerManager.getHandlerManager().handler(HandlerManager.GET_NETWORK_ACTIVITY,"","");

	}
	
	/**
	 * 显示loading场景
	 */
	protected void ShowLoadingScene() {

		sendMessage("ShowLoadingScene",HandlerManager.HANDLER_SHOW_LOADING_SCENE);

	}
	
	/**
	 * 关闭loading场景
	 */
	protected void HideLoadingScene() {

		sendMessage("HideLoadingScene",HandlerManager.HANDLER_CLOSE_LOADING_SCENE);
	}
		
	
	/**
	 * 显示对话框
	 */
	protected void ShowLoadingDialog() {
		
		sendMessage("ShowLoadingDialog",HandlerManager.HANDLER_SHOW_LOADING_DIALOG);

	}
	
	/**
	 * 关闭对话框
	 */
	protected void HideLoadingDialog() {

		sendMessage("HideLoadingDialog",HandlerManager.HANDLER_CLOSE_LOADING_DIALOG);

	}
		
	
	/**
	 * 显示提示信息
	 */
	protected void ShowToast() {

		sendMessage("ShowToast",HandlerManager.HANDLER_SHOW_TOAST);

	}
	
	/**
	 * 启用，停用，复位 系统计时器
	 */
	protected void StartSystemTimer() {
		
		
		// The timer id and interval come from the Dict section SystemTimer, falling back to 1000
		// and 1 when Lua has set nothing.
		int timerId = Dict.getInt("SystemTimer","Id",1000);
		
		int time = Dict.getInt("SystemTimer","Time",1);
		
		// Game.SetTimeout receives the id read from the Dict, so StopSystemTimer must resolve to
		// the same id to clear it.
		Game.SetTimeout(timerId, time);
	}
	
	protected void StopSystemTimer() {

		// Uses the same default id of 1000 as StartSystemTimer, so the two match when Lua sets no
		// Id.
		int timerId = Dict.getInt("SystemTimer","Id",1000);
		
		Game.ClearTimeout(timerId);
	}
	
 
	/**
	 * 获取机器唯一标识
	 */
	protected void getMachineId() {
		HandlerManager.getHandlerManager().handler(HandlerManager.SYS_MACHINE_ID,"","");
	}


	
	/**
	 * 注册帐户时发送短信
	 */
	protected void sendSmsByRegister() {
		
		sendMessage("sendSmsByRegister",HandlerManager.SMS_REGISTER);	

	}
	
	/**
	 * 忘记密码时发送短信
	 */
	protected void sendSmsByGetNewPW() {
		
		// Unlike sendSmsByRegister, which posts a Message through sendMessage, this calls
		// HandlerManager synchronously with empty arguments.
		HandlerManager.getHandlerManager().handler(HandlerManager.SMS_GET_PW,"","");	

	}
	
		
	
	/**
	 * 关闭启动界面
	 */
	protected void CloseStartScreen() {
		
		// Sends a bare Message: only the what code is set and no Bundle is attached.
		Message message = new Message();
		message.what = Game.HANDLER_CLOSE_START_DIALOG;
		Game.getGameHandler().sendMessage(message);	
		
	}
	
	
		
	/**
	 * 获取手机信息
	 */
	protected void getPhoneInfo() {
		
		// The phone info string goes to Dict systemInfo/phoneInfo, where Lua can read it once this
		// call returns.
		Dict.setString("systemInfo", "phoneInfo",SystemInfo.LocalInfo(Game.mActivity));

	}
	
	
	/**
	 * 上传头像
	 */
	protected void UploadHeadImage(){
		
		sendMessage("UploadHeadImage",HandlerManager.HANDLER_SAVE_HEAD);
		
	}
	
	
	
	/**
	 * 解压ZIP加压包
	 */
	protected void unzipNewGames() {
		
		// sb collects the names of archives that extracted successfully, for the final log line;
		// outPath is the app's private files directory with a trailing slash.
		StringBuilder sb = new StringBuilder();
		AssetManager am = Game.mActivity.getAssets();
		String outPath = Game.mActivity.getApplication().getFilesDir().toString() + "/";
		boolean unzipResult = true;
		String fileName = "";
		boolean success = true;
		
		ZipUtil zipUtil = new ZipUtil();
		
		try {
			// An exception while listing assets/games skips the whole loop and marks the run as
			// failed.
			String[] files = am.list("games");
			for (String file : files) {
				try {
					//大厅数据
					if(file.equals("hall.zip")){
						InputStream inZip = am.open("games/" + file);
						zipUtil.deleteOlderFiles(inZip);
						inZip.close();
					}
					
					// Each archive is opened fresh for extraction; every entry under assets/games
					// is treated as a zip, whatever its name.
					InputStream inZip = am.open("games/" + file);
					unzipResult = zipUtil.Unzip(inZip, outPath);
					inZip.close();
					
					// success only ever goes from true to false, so one failure anywhere shows the
					// toast. Example: a.zip extracts and b.zip fails, giving the log "a.zip;" and
					// the toast.
					if (unzipResult){
						fileName = file;
						sb.append(fileName);
						sb.append(";");
					}else{
						success = false;
					}
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		// On any failure the toast JSON (msg plus long=1) is written to Dict
		// ShowToast/ShowToast_parm, and ShowToast then sends it to the handler under the event
		// name ShowToast.
		if (!success) {
			try {
				JSONObject params = new JSONObject();
				params.put("msg", "数据加载失败，请确认手机内存是否充足~");
				params.put("long", 1);
				Dict.setString("ShowToast", "ShowToast_parm",params.toString());
				ShowToast();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG_LOG, "successZip:" + sb.toString());
	}
	
	/**
	 * 删除资源文件
	 */
	protected void deleteUpdate() {
		// The deletion runs on a new background thread so the Lua call returns at once; nothing
		// reports the outcome to Lua.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// The directory is the external storage root plus "/." plus the package name
					// plus "/update".
					String filepath = Environment.getExternalStorageDirectory().getPath()+"/."+Game.mActivity.getPackageName()+"/update";
					FileUtil.deleteDirectory(new File(filepath));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 检查SD卡是否可用
	 */
	protected void isSDCardAvailable() {
		
		// Writes 1 when external storage is writable and 0 otherwise, then calls the
		// isSDCardAvailable Lua function at once so Lua can read the result.
		Dict.setInt("sdCardAvailableResult", "isAvailable", SDTools.isExternalStorageWriteable()?1:0);
		
		GameActivity.call_lua("isSDCardAvailable");
	}
	
	/**
	 * 设备晃动
	 */
	protected void DeviceShake(){
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_DEVICE_SHAKE,"","");
	}
	/**
	 * 下载文件
	 */
	protected void downloadFile(){
		Log.i("getVersion", "downloadFile start ... ");
		sendMessage("downloadFile",HandlerManager.HANDLER_DOWNLOAD_FILE);
	}
	/**
	 * 显示下载对话框
	 */
	protected void showDownloadFileDialog(){
		// The tips text is read straight from Dict and placed under the Bundle key "tips",
		// bypassing HandlerManager.getParam.
		String tips = Dict.getString("showDownloadFileDialog","tips");
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("tips", tips);
		message.what = HandlerManager.HANDLER_SHOW_LOAD_FILE_DIALOG;
		message.setData(bundle);
		Game.getGameHandler().sendMessage(message);
	}
	/**
	 * 关闭下载文件对话框
	 */
	protected void closeDownloadFileDialog(){
		Message message = new Message();
		message.what = HandlerManager.HANDLER_CLOSE_LOAD_FILE_DIALOG;
		Game.getGameHandler().sendMessage(message);
	}
	
	/**
	 * 打开用户协议
	 */
	protected void openSecrecy(){
		sendMessage("openSecrecy",HandlerManager.HANDLER_OPEN_SECRECY);
	}
	
	/**
	 * 关闭用户协议
	 */
	protected void closeSecrecy(){
		
		sendMessage("closeSecrecy",HandlerManager.HANDLER_CLOSE_SECRECY);
	}
	
	/**
	 * 隐藏WebView
	 */
	protected void hideWebView(){
		
		sendMessage("hideWebView",HandlerManager.HANDLER_HIDE_WEBVIEW);
	}
	
	/**
	 * 意见反馈
	 */
	protected void sendFeedbackInfo(){
		sendMessage("sendFeedbackInfo",HandlerManager.HANDLER_UPDATE_FEEDBACK_INFO);
	
	}
	
	/**
	 * 帮助页面
	 */
	protected void openHelp(){
		sendMessage("openHelp",HandlerManager.HANDLER_OPEN_HELP);
	}
	
	/**
	 * 打开反馈页面
	 */
	protected void openFeedback(){
		sendMessage("openFeedback",HandlerManager.HANDLER_OPEN_FEEDBACK);
	}
	
	/**
	 * 反馈页面结果返回
	 */
	protected void sendFeedbackResult(){
		sendMessage("sendFeedbackResult", HandlerManager.HANDLER_SEND_FEEDBACK_RESULT);
		
	}
	
	/**
	 * 添加回复提醒
	 */
	protected void notifygetFeedback(){
		sendMessage("notifygetFeedback", HandlerManager.HANDLER_UPDATE_FEEDBACK);
		
	}
	protected void closeTicketResult(){
		sendMessage("closeTicketResult", HandlerManager.HANDLER_SEND_FEEDBACK_CLOSETICKETRESULT);
		
	}
	
	
	protected void changeBrightness(){
		sendMessage("changeBrightness", HandlerManager.HANDLER_CHANGE_BRIGHTNESS);
		
	}
	/**
	 * 友盟统计事件
	 */
	protected void umengEvent(){
		sendMessage("umengEvent", HandlerManager.HANDLER_UMENG_ANALYTICS);
		
	}
	
	/**
	 * 友盟错误上报
	 */
	protected void umengError(){
		sendMessage("umengError", HandlerManager.HANDLER_UMENG_ERROR);
		
	}
	
	/**
	 * 字符串求长度和截取
	 */
	protected void substringToLua(){
		// Expects JSON with lua_str and lua_str_len; both results are written to the
		// substringToLua Dict section.
		String param = HandlerManager.getHandlerManager().getParam("substringToLua");
		try{
			JSONObject jsonObject = new JSONObject(param);
			String luaStr = jsonObject.getString("lua_str");
			int luaStrLen = jsonObject.getInt("lua_str_len");
			String result = truncateString(luaStr, luaStrLen);
			// result_len is 1 when no cut was needed and 0 otherwise. Example: "abcdef" with 4
			// gives "abcd" and 0; with 10 gives "abcdef" and 1.
			int result_len = luaStrLen >= luaStr.length() ? 1 : 0;
			Dict.setString("substringToLua", "substringToLua_result", result);
			Dict.setInt("substringToLua", "substringToLua_result_len", result_len);
		}catch (Exception e) {
			// A bad or missing JSON field leaves the previous Dict values in place, so Lua may
			// read stale results.
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 截取字符串的前count个字符
	 */
	protected static String truncateString(String tag, int count) {
		// Both branches append one char and advance both counters by one, so the result is the
		// first count UTF-16 units. Example: ("hello", 3) gives "hel", and a count of zero or less
		// gives "". A count at or above the length returns tag unchanged.
		if (count < tag.length()) {
			StringBuffer prefix = new StringBuffer();
			int length = 0, index = 0;
			while (length < count) {
				if (tag.charAt(index) < 255 && tag.charAt(index) > 0
						|| Character.isDigit(tag.charAt(index))) {
					prefix.append(tag.charAt(index));
					length++;
					index++;
				} else {
					prefix.append(tag.charAt(index));
					index++;
					length++;
				}
			}
			tag = prefix.toString();
		}
		return tag;
	}
	/**
	 * 展示用户协议
	 */
	protected void showTermsOfService(){
		sendMessage("showTermsOfService", HandlerManager.HANDLER_SHOW_TERMS_OF_SERVICE);
		
	}
	
	/**
	 * 获取电量
	 */
	protected void GetBatteryLevel(){
		HandlerManager.getHandlerManager().handler(HandlerManager.SYS_BATTERY_INFO,"","");
	}
	
	/**
	 * 获取内存
	 */
	protected void getMemory(){
		HandlerManager.getHandlerManager().handler(HandlerManager.SYS_MEMORY_INFO,"","");
	}
	
	/**
	 * 上传崩溃日志
	 */
	protected void uploadDumpFile(){
		
		// The stored parameter string is passed as the handler's first argument instead of being
		// wrapped in a Message.
		String param = HandlerManager.getHandlerManager().getParam("uploadDumpFile");
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_UPLOAD_DUMP_FILE,param,"");
	}
	
	
	/**
	 * 上传日志文件
	 */
	protected void uploadLogFile(){
		
		String param = HandlerManager.getHandlerManager().getParam("uploadLogFile");
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_UPLOAD_LOG_FILE,param,"");
	}
	
	/**
	 * 获取网络类型
	 */
	protected void getNetworkType(){
		
		// Stores the integer from NetworkUtil under networkType/type; getNetWorkAvalible writes
		// the sibling key avalible in the same section.
		Dict.setInt("networkType", "type", NetworkUtil.getNetworkType(Game.mActivity));
	}
	
	/**
	 * 自动拨号
	 */
	protected void autoDial(){
		
		sendMessage("autoDial",HandlerManager.HANDLER_AUTO_DIAL);
	}
	
	/**
	 * 选择拨号
	 */
	protected void autoSelectDial(){
		
		sendMessage("autoSelectDial",HandlerManager.HANDLER_AUTO_SELECT_DIAL);
	}
	/**
	 * 移动计费
	 */
	protected void StartMobilePay(){
		
		// The payment starters differ only in the what code. Each copies IAPPayInfo/json_data into
		// IAPPayInfo_parm, then posts under the event name IAPPayInfo.
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		sendMessage("IAPPayInfo",710);
	}
	/**
	 * 电信计费
	 */
	protected void StartTelecomPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow as StartMobilePay, with code 713.
		sendMessage("IAPPayInfo",713);
	}
	/**
	 * 联通计费
	 */
	protected void StartWoPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow, with code 712.
		sendMessage("IAPPayInfo",712);
	}
	/**
	 * 银联计费
	 */
	protected void StartUnionPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow, with code 715.
		sendMessage("IAPPayInfo",715);
	}
	
	/**
	 * 支付宝计费
	 */
	protected void StartAlixPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow, with code 714.
		sendMessage("IAPPayInfo",714);
	}
	/**
	 * 易宝计费
	 */
	protected void StartYiBaoPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow, with code 716.
		sendMessage("IAPPayInfo",716);
	}
	
	//移动MM-华剑
	protected void StartHuaJianPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow, with code 711.
		sendMessage("IAPPayInfo",711);
	}
	
	//银联MM-钱池
	protected void StartQianChiPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow, with code 717.
		sendMessage("IAPPayInfo",717);
	}
	
	//微信支付-MM-华付宝
	protected void StartHuaFuBaoPay(){
		
		Dict.setString("IAPPayInfo", "IAPPayInfo_parm", Dict.getString("IAPPayInfo", "json_data"));
		// Same flow, with code 718.
		sendMessage("IAPPayInfo",718);
	}
	

	/**
	 * 打开webview新窗口
	 */
	public void NewWebView(){
		sendMessage("NewWebView",HandlerManager.HANDLER_NEW_WEBVIEW);
	}

	
	/**
	 * 设置webview地址
	 */
	public void SetWebViewUrl(){
		sendMessage("SetWebViewUrl",HandlerManager.HANDLER_SET_WEBVIEWURL);
	}
	
	/**
	 * webview后退
	 */
	public void GoBackWebView(){
		// The event name "GoBackWebViewUrl" differs from the method name, so Lua must store the
		// parameter under that key.
		sendMessage("GoBackWebViewUrl",HandlerManager.HANDLER_GOBACK_WEBVIEW);
	}
	
	/**
	 * 删除webview
	 */
	public void DelView(){
		// The parameter is read under "DelWebView", while invokeMethod dispatches this method for
		// the name "DelView".
		sendMessage("DelWebView",HandlerManager.HANDLER_DEL_WEBVIEW);
	}
	
	/**
	 * 显示内嵌webview
	 */
	public void showEmbedWebView(){
		sendMessage("ShowEmbedWebView",HandlerManager.HANDLER_SHOW_EMBED_WEBVIEW);
	}
	
	/**
	 * 隐藏内嵌webview
	 */
	public void hideEmbedWebView(){
		sendMessage("HideEmbedWebView",HandlerManager.HANDLER_HIDE_EMBED_WEBVIEW);
	}
	
	/**
	 * 读取通讯录
	 */
	
	protected void getContacts(){
		
			// Passes the literal "getContacts" as the first handler argument.
			HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_GET_CONTACTS,"getContacts","");
	}
	
	/**
	 * 更新apk
	 */
	
	public void updateAPK(){
		
		sendMessage("updateAPK",HandlerManager.HANDLER_UPDATE_APK);
}
	
	/**
	 * 安装apk
	 */
	public void installAPK(){
			
			sendMessage("installAPK",HandlerManager.HANDLER_INSTALL_APK);
	}
	

	/**
	 * 打开web页面
	 */
	protected void openWebPage(){
			
			sendMessage("openWebPage",HandlerManager.HANDLER_OPEN_WEBPAGE);
	}
	
	/**
	 * 合并新安装包
	 */
	
	protected void MergeNewApk(){
			
			// A new ApkMerge is created on every call, so no merge state carries over between
			// calls.
			ApkMerge mApkMerge = new ApkMerge();
			mApkMerge.Execute();
	}
	
 	/**
	 * 安装新的应用
	 */
	
	protected void PatchApkInstall(){
		
		// The merged APK path is read from Dict patchUpdate/newApkPath and sent under the Bundle
		// key newApkPath with code 1240.
		String newApkPath = Dict.getString("patchUpdate", "newApkPath");			
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("newApkPath", newApkPath);
		message.what = 1240;
		message.setData(bundle);
		Game.getGameHandler().sendMessage(message);
	}
	
	/**
	 * 校检MD5
	 */
	
	protected void VerifyMD5(){
		MD5Util.startVerify();
	}
	
	/**
	 * 获取本地信息
	 */
	
	public void initLocalInfoForLua(){
		SystemInfo.initLocalInfoForLua(Game.mActivity);
	}
	
	/**
	 * 获取mac地址
	 */
	
	public void getLocalMacAddressForLua(){
		SystemInfo.getLocalMacAddressForLua(Game.mActivity);
	}
	
	/**
	 * 获取信号强度
	 */
	
	public void getSignalStrength(){
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_GET_SIGNALSTRENGTH,"","");
	}
	
	/**
	 * 联动计费调用
	 */
	protected void startTongYiPay(){
			
			// Posted with code 720; the parameter is read under the event name startTongYiPay.
			sendMessage("startTongYiPay",720);
	}
	
	public void getNetWorkTypeForLua(){
		SystemInfo.getNetWorkTypeForLua(Game.mActivity);
	}
	
	public void getNetWorkAvalible(){
		
		boolean isActive = APNUtil.isActiveNetworkAvailable(Game.mActivity);
	
		boolean isConnect = APNUtil.isNetworkAvailable(Game.mActivity);
	
		// Stores 1 only when both the active-network check and the connectivity check pass; either
		// failing gives 0.
		Dict.setInt("networkType", "avalible", isActive&&isConnect ? 1 : 0);
	}
	
	/**
	 * 是否支持微信支付功能
	 */
	public void isWXAppSupportPaymentForLua()
	{
		GodSDKWechatHelper.isWXAppSupportPaymentForLua();
	}
	
	/**
	 * 打开微信app
	 */
	
	public void openWeiXin(){
			
		// Posted to the game handler, so the helper runs on that handler's thread and not on the
		// caller's.
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKWechatHelper.openWeiXin();
			}
		});
	}
	
	/**
	 * 微信应用是否支持发送到朋友圈功能
	 */
	public void weixinCheckSupportSendToFriendsCirCleForLua(){
		GodSDKWechatHelper.isSupportSendToFriendsCirCleForLua();
	}
	
	public void isCanWriteFile(String eventType){
		// The path is read from the Dict section named by eventType, under the key
		// eventType+"_parm". invokeMethod passes the method name itself, so this reads
		// isCanWriteFile/isCanWriteFile_parm and writes 1 or 0 to LuaEventCall/isCanWriteFile.
		String path = Dict.getString(eventType, eventType+"_parm");
		Dict.setInt("LuaEventCall", eventType, FileUtil.isCanWriteFile(path)? 1: 0);
	}
	
	public void isCanReadFile(String eventType){
		// Same layout as isCanWriteFile, using isCanReadFile/isCanReadFile_parm and writing to
		// LuaEventCall/isCanReadFile.
		String path = Dict.getString(eventType, eventType+"_parm");
		Dict.setInt("LuaEventCall", eventType, FileUtil.isCanReadFile(path)? 1: 0);
	}
	/**
	 * 获取应用元数据中数据
	 */
	public void getMetaData(){
	    PackageManager pm = Game.mActivity.getApplication().getPackageManager();
	    ApplicationInfo ai = null;
		try {
			// GET_META_DATA is needed for ai.metaData to be filled in from the manifest's
			// meta-data entries.
			ai = pm.getApplicationInfo(Game.mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
	    String umengAppKey = ai.metaData.getString("UMENG_APPKEY");
	    // A missing UMENG_APPKEY entry becomes an empty string, so Lua always gets a string under
	    // LuaCallEvent/getMetaData.
	    umengAppKey = umengAppKey == null? "" : umengAppKey;
	    Dict.setString(kluaCallEvent, "getMetaData", umengAppKey);
	}
	/**
	 * 打开浏览器
	 */
	public void openBrowser(){
		String param = HandlerManager.getHandlerManager().getParam("openBrowser");
		try {
			Log.v(TAG_LOG, "openBrowser() param:"+param);
			JSONObject jsonObject = new JSONObject(param);
			String url = jsonObject.getString("url");
			// An empty or missing url does nothing, and a JSON error is only printed; Lua is not
			// told either way.
			if(!TextUtils.isEmpty(url)){
				Intent intent = new Intent();
	            intent.setAction("android.intent.action.VIEW");
	            Uri content_url = Uri.parse(url);
	            intent.setData(content_url);
	            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
	            // application context rather than from an Activity.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            Game.mActivity.getApplicationContext().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步:base64解码，然后解压缩，然后检查解压缩结果是否是json 格式，返回解压缩结果到lua（解压结果为空时返回base64解码结果）
	 */
	public void syncUnBase64UngzipCheckJsonFormatForLua(){
		// flag and result start as 0 and the raw parameter, which are the values Lua gets if
		// parsing fails before anything is decoded.
		String param = HandlerManager.getHandlerManager().getParam("syncUnBase64UngzipCheckJsonFormatForLua");
		int flag = 0;
		String result = param;
		Map<String, Object> callLuaMap = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(param);
			String content = jsonObject.getString("content");
			// ISO-8859-1 maps each byte to one char, so the decoded gzip bytes pass through a
			// String unchanged on their way to unzipString.
			String srcCharset = jsonObject.optString("srcCharset", "ISO-8859-1");
			String outCharset = jsonObject.optString("outCharset", "utf-8");
			String decoded = new String(Base64.decode(content, Base64.DEFAULT), srcCharset);
			result = GZIPUtil.unzipString(decoded, srcCharset, outCharset);
			// flag becomes 1 when the unzipped text parses as either a JSON object or a JSON
			// array.
			try {
				new JSONObject(result);
				flag = 1;
			} catch (JSONException e) {
				try {
					new JSONArray(result);
					flag = 1;
				} catch (JSONException e2) {
					flag = 0;
					// When the text is not JSON, flag is 0; if unzipping also gave an empty
					// result, the Base64-decoded text is returned instead.
					result = TextUtils.isEmpty(result)? decoded: result;
				}
			}
		} catch (Exception e) {
			flag = 0;
			// Any earlier failure, such as bad JSON, bad Base64 or an unknown charset, returns the
			// original parameter with flag 0.
			result = param;
		} finally{
			// The finally block reports to Lua on every path, as JSON with flag and result, under
			// this method's name.
			callLuaMap.put("flag", flag);
			callLuaMap.put("result", result);
			HandlerManager.getHandlerManager().luaCallEvent("syncUnBase64UngzipCheckJsonFormatForLua", new JsonUtil(callLuaMap).toString());
		}
	}
	
	/**
	 * 同步:压缩,base64编码，然后返回编码结果到lua
	 */
	public void syncZipBase64CheckJsonFormatForLua(){
		Log.i("===========DevTag====================", "LuaCallManager syncZipBase64CheckJsonFormatForLua");
		String param = HandlerManager.getHandlerManager().getParam("syncZipBase64CheckJsonFormatForLua");
		int flag = 0;
		String result = param;
		Map<String, Object> callLuaMap = new HashMap<>();
		try {
			Log.i("===========DevTag====================", "LuaCallManager syncZipBase64CheckJsonFormatForLua trytrytrytry");
			JSONObject jsonObject = new JSONObject(param);
			String content = jsonObject.getString("content");
			// The charset defaults are the reverse of the unzip method, so the output of one can
			// be fed back into the other.
			String srcCharset = jsonObject.optString("srcCharset", "utf-8");
			String outCharset = jsonObject.optString("outCharset", "ISO-8859-1");
			byte[] zipData = GZIPUtil.zipString(content, srcCharset, outCharset);
			// Base64.DEFAULT inserts line breaks in long output, so the encoded result can contain
			// newlines.
			result = new String(Base64.encode(zipData, Base64.DEFAULT), outCharset);
			flag = 1;
			Log.i("===========DevTag====================", "LuaCallManager syncZipBase64CheckJsonFormatForLua trytrytrytrytry result result");
		} catch (Exception e) {
			Log.i("===========DevTag====================", "LuaCallManager syncZipBase64CheckJsonFormatForLua Exception e Exception eException eException eException e");
			// The finally block still runs after this return, so Lua gets flag 0 and result equal
			// to the raw parameter.
			return ;
		} finally{
			Log.i("===========DevTag====================", "LuaCallManager syncZipBase64CheckJsonFormatForLua finallyfinallyfinallyfinally");
			callLuaMap.put("flag", flag);
			callLuaMap.put("result", result);
			HandlerManager.getHandlerManager().luaCallEvent("syncZipBase64CheckJsonFormatForLua", new JsonUtil(callLuaMap).toString());
		}
	}
	
	/**
	 * 创建目录
	 */
	public void createDirectory(){
		String param = HandlerManager.getHandlerManager().getParam("createDirectory");
		Map<String, Object> callLuaMap = new HashMap<>();
		try{
			JSONObject jsonObject = new JSONObject(param);
			String path = jsonObject.getString("path");
			// flag is 1 whenever no exception is thrown; a return value from
			// createDirectoryIfNotExist is not checked.
			SDCardUtil.createDirectoryIfNotExist(path);
			callLuaMap.put("flag", 1);
			Log.i("===========DevTag====================", "LuaCallManager createDirectory result_flag = " + 1);
			HandlerManager.getHandlerManager().luaCallEvent("createDirectory", new JsonUtil(callLuaMap).toString());
		}catch(Exception e){
			callLuaMap.put("flag", 0);
			Log.i("===========DevTag====================", "LuaCallManager createDirectory result_flag = " + 0);
			HandlerManager.getHandlerManager().luaCallEvent("createDirectory", new JsonUtil(callLuaMap).toString());
		}
	}
	/**
	 * 删除目录
	 */
	public void deleteDirectory(){
		String param = HandlerManager.getHandlerManager().getParam("deleteDirectory");
		Map<String, Object> callLuaMap = new HashMap<>();
		try{
			JSONObject jsonObject = new JSONObject(param);
			String path = jsonObject.getString("path");
			// As in createDirectory, flag only shows whether an exception occurred.
			SDCardUtil.deleteDirectory(path);
			callLuaMap.put("flag", 1);
			Log.i("===========DevTag====================", "LuaCallManager deleteDirectory result_flag = " + 1);
			HandlerManager.getHandlerManager().luaCallEvent("deleteDirectory", new JsonUtil(callLuaMap).toString());
		}catch(Exception e){
			callLuaMap.put("flag", 0);
			Log.i("===========DevTag====================", "LuaCallManager deleteDirectory result_flag = " + 0);
			HandlerManager.getHandlerManager().luaCallEvent("deleteDirectory", new JsonUtil(callLuaMap).toString());
		}
	}
	
	/**
	 * 清空目录
	 */
	public void clearDirectory(){
		String param = HandlerManager.getHandlerManager().getParam("clearDirectory");
		Map<String, Object> callLuaMap = new HashMap<>();
		try{
			JSONObject jsonObject = new JSONObject(param);
			String path = jsonObject.getString("path");
			boolean result = SDCardUtil.clearDirectory(path);
			// Unlike create and delete, this flag uses the boolean returned by clearDirectory.
			int result_flag = result?1:0;
			callLuaMap.put("flag", result_flag);
			Log.i("===========DevTag====================", "LuaCallManager clearDirectory result_flag = " + result_flag);
			HandlerManager.getHandlerManager().luaCallEvent("clearDirectory", new JsonUtil(callLuaMap).toString());
		}catch(Exception e){
			callLuaMap.put("flag", 0);
			Log.i("===========DevTag====================", "LuaCallManager clearDirectory result_flag = " + 0);
			HandlerManager.getHandlerManager().luaCallEvent("clearDirectory", new JsonUtil(callLuaMap).toString());
		}
	}
	
	/**
	 * 截图并保存到本地相册
	 */
	public void takeScreenShotAndSaveToLocal(){
		try {
			final String param = HandlerManager.getHandlerManager().getParam("takeScreenShotAndSaveToLocal");
			JSONObject jsonObject = new JSONObject(param);
			String title = jsonObject.getString("title");
			// x and y default to 0 when missing; if width or height is zero or less, both are
			// replaced by the activity's full size.
			int x = jsonObject.optInt("x");
			int y = jsonObject.optInt("y");
			int width = jsonObject.optInt("width");
			int height = jsonObject.optInt("height");
			if(width <= 0 || height <= 0){
				width = Game.mActivity.mWidth;
				height = Game.mActivity.mHeight;
			}
			Bitmap.Config config = Bitmap.Config.ARGB_8888;
			// ARGB_8888 gives 4 bytes per pixel, so a 1080x1920 capture takes about 8.3 MB of
			// bitmap memory.
			Bitmap bitmap = ScreenShotUtil.saveGLPixels(x, y, width, height, config);
			
			Map<String, Object> callLuaMap = new HashMap<>();
			// flag 1 is reported once the pixels are captured and before the asynchronous save
			// starts, so it does not confirm the file was written.
			callLuaMap.put("flag", 1);
			HandlerManager.getHandlerManager().luaCallEvent("takeScreenShotAndSaveToLocal", new JsonUtil(callLuaMap).toString());
			
			// Saves into DCIM/Camera on external storage under the caller's title; any exception
			// above is swallowed and nothing is sent to Lua.
			ImageTools.savePhotoToSDCardAsync(bitmap, Environment.getExternalStorageDirectory()+"/DCIM/Camera", title);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 保存图片到相册
	 */
	public void saveImageToPhotoAlbum(){
		try {
			String param = HandlerManager.getHandlerManager().getParam("saveImageToPhotoAlbum");
			String imagePath = new JSONObject(param).getString("imagePath");
			// The album file name is the source file name from ImageTools plus ".png".
			String fileName = ImageTools.getFileName(imagePath) + ".png";
			ImageTools.savePhotoToSDCardAsync(BitmapFactory.decodeFile(imagePath), Environment.getExternalStorageDirectory()+"/DCIM/Camera", fileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 *  获取应用安装时间
	 */
	private void getApkInstallTime(){
		
		SystemInfo.getApkInstallTime();
	}
	
	/**
	 * 语音直播登录
	 */
	private void videoLogin() {
		// All values are read on the calling thread and captured as finals, so later Dict changes
		// do not affect the posted login. version defaults to 1 and the others to 0.
		final int appId = Dict.getInt("lanveria_videosdk", "app_id", 0);
		final int userId = Dict.getInt("lanveria_videosdk", "user_id", 0);
		final int roomId = Dict.getInt("lanveria_videosdk", "room_id", 0);
		final int support2G = Dict.getInt("lanveria_videosdk", "support_2g", 0);
		final int version = Dict.getInt("lanveria_videosdk", "version", 1);
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// Only support_2g equal to 1 enables 2G; any other value means false.
				boolean isSupport2G = support2G == 1;
				VideoSDKHelper.getInstance().login(appId, userId, roomId, isSupport2G, version);
			}
		});
	}
	/**
	 * 语音直播登出
	 */
	private void videoLogout() {
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().logout();
			}
		});
	}
	/**
	 * 语音直播开关麦克风开
	 */
	private void videoOpenMicrophone() {
		// The tips text is read before posting so the Runnable gets the value current at call
		// time.
		final String networkTips = Dict.getString("lanveria_videosdk", "network_tips");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().openMicrophone(networkTips);
			}
		});
	}
	/**
	 * 语音直播开关麦克风关
	 */
	private void videoCloseMicrophone() {
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().closeMicrophone();
			}
		});
	}
	
	/**
	 * 打开QQ
	 */
	private void openQQ() {
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKShareHelper.getInstance().openQQ();
			}
		});
	}
	
	/**
	 * QQ分享
	 */
	private void qqShareWebPage() {
		// The raw JSON parameter is handed to the share helper unparsed.
		final String jsonStr = HandlerManager.getHandlerManager().getParam("qqShareWebPage");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKShareHelper.getInstance().qqShareWebPage(jsonStr);
			}
		});
	}
	
	/**
	 * 第三方登录
	 */
	private void requestThirdPartyLogin() {
		// The third-party login calls run directly on the calling thread and are not posted to the
		// game handler.
		ThirdPartyLoginHandler.getInstance().requestThirdPartyLogin();
	}
	
	/**
	 * 第三方切换账号api
	 */
	private void isThirdPartySupportSwitchAccount() {
		ThirdPartyLoginHandler.getInstance().isThirdPartySupportSwitchAccount();
	}
	
	/**
	 * 第三方切换账号接口
	 */
	private void requestThirdPartySwitchAccount() {
		ThirdPartyLoginHandler.getInstance().requestThirdPartySwitchAccount();
	}
	/**
	 * 判断第三方登出层API
	 */
	private void isThirdPartySupportLogout() {
		ThirdPartyLoginHandler.getInstance().isThirdPartySupportLogout();
	}
	
	/**
	 * 第三方登出
	 */
	private void requestThirdPartyLogout() {
		ThirdPartyLoginHandler.getInstance().requestThirdPartyLogout();
	}
	protected void checkJsonValid(){
		
		String jsonString = Dict.getString("jsonValid", "json_data");
		// The validator's int result is stored as-is under jsonValid/valid.
		int isValid = JsonValidator.instance().validate(jsonString);
		Dict.setInt("jsonValid", "valid", isValid);
	}
	
	private void imGetCurrentLocation(){
		String jsonData = ImSDKHelper.getInstance().getLocation();
		Log.v("IMSDK JAVA", "imGetCurrentLocation jsonData = " + jsonData);
		// A null location leaves any earlier coordinate value in Dict unchanged.
		if(jsonData != null){
			Dict.setString("lanveria_imsdk", "coordinate", jsonData);
		}
	}
	
	private void imGetContractsInfo(){
		String jsonData = ImSDKHelper.getInstance().getContractsInfo();
		Log.v("IMSDK JAVA", "imGetContractsInfo jsonData = " + jsonData);
		if(jsonData != null){
			Dict.setString("lanveria_imsdk", "contracts", jsonData);
		}
	}
	
	private void imStopAudioRecord(){
		Log.v("IMSDK JAVA", "imStopAudioRecord");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				ImSDKHelper.getInstance().stopAudioRecord();
			}
		});
	}
	
	private void imStartAudioRecord(){
		Log.v("IMSDK JAVA", "imStartAudioRecord");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				ImSDKHelper.getInstance().startAudioRecord();
			}
		});
	}
	
	private void imStartAudioPlay(){
		final String filePath = Dict.getString("lanveria_imsdk", "sessionidPath");
		Log.v("IMSDK JAVA", "imStartAudioPlay filePath = " + filePath);
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// A null path makes the posted Runnable do nothing, with no report to Lua.
				if(filePath != null){
					ImSDKHelper.getInstance().startAudioPlay(filePath);
				}
			}
		});
	}
	
	private void imStopAudioPlay(){
		Log.v("IMSDK JAVA", "imStopAudioPlay");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				ImSDKHelper.getInstance().stopAudioPlay();
			}
		});
	}
	
	private void imGetGotoGps(){
		ImSDKHelper.getInstance().goGPSSetting();
	}
	
	private void clipboardSetText(){
		Clipboard.setText(Dict.getString("lanveria_clipboard", "text"));
	}
	
	private void clipboardGetText(){
		// Overwrites lanveria_clipboard/text with the current clipboard text, the same key
		// clipboardSetText reads.
		Dict.setString("lanveria_clipboard", "text", Clipboard.getText());
	}
	
	private void clipboardClean(){
		Clipboard.clean();
	}
	
	private void openSms(){
		String body = Dict.getString("lanveria_sms", "text");
		
		Message message = new Message();
		
		Bundle bundle = new Bundle();
		// The SMS body goes into the Bundle under "text"; no "callLuaEvent" key is added.
		bundle.putString("text", body);
		message.what = HandlerManager.HANDLER_OPEN_SMS;
		message.setData(bundle);
		Game.getGameHandler().sendMessage(message);
	}
	
	private void createQR(){
		final String jsonStr = HandlerManager.getHandlerManager().getParam("createQR");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// The QR request JSON was read before posting, and the helper is called on the
				// game handler thread.
				QRUtil.getInstance().createQR(jsonStr);
			}
		});
	}
	
	private void scanQR(){
		
		Message message = new Message();
		message.what = HandlerManager.START_SCAN_QR;
		Game.getGameHandler().sendMessage(message);
	}
	
	private void openSmsEdit(){
		sendMessage("openSmsEdit",HandlerManager.HANDLER_OPEN_SMS_EDIT);
	}
	
	private void chooseImage(){
		sendMessage("chooseImage",HandlerManager.HANDLER_CHOOSE_IMAGE);
	}
	private void uploadFeedbackImage(){
		sendMessage("uploadFeedbackImage",HandlerManager.HANDLER_UPLOAD_FEEDBACK_IMAGE);
	}
	
	private void openNetSettings(){
		sendMessage("openNetSettings",HandlerManager.HANDLER_OPEN_NET_SETTINGS);
	}
	
	private void changeScreenOrientation(){
		sendMessage("changeScreenOrientation",HandlerManager.HANDLER_CHANGE_SCREEN_ORIENTATION);
	}
	
	private void getScreenOrientation(){
		
		// Stores 0 for landscape and 1 for every other orientation, including portrait and
		// undefined.
		Dict.setInt("orientationConfig", "orientation",Game.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE?0:1);
	}
	
	private void getGprsState(){
		
		int gprsState = ToolKit.getGprsState(Game.mActivity) ? 1 : 0;
		Dict.setInt("lanveria_network", "gprsState", gprsState);
	}
	
	private void getWifiState(){
		
		int wifiState = ToolKit.getWifiState(Game.mActivity) ? 1 : 0;
		Dict.setInt("lanveria_network", "wifiState", wifiState);
	}
	
	private void setFPS(){
		// Falls back to 60 when Lua has not set SETFPS/fps.
		int fps = Dict.getInt("SETFPS", "fps", 60);
		FPSController.setFPS(fps);
	}
	/**
	 * 获取可用内存
	 */
	private void getAvailMemoryForLua(){
		MemoryUtil.getAvailMemoryForLua();
	}
	private void callSpecialMethod(){
		// The parameters are read on the calling thread; the SDK call itself runs on the game
		// handler thread.
		final String params = Dict.getString("lanveria_godsdk", "special_method");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKHelper.getInstance().callSpecialMethod(params);
			}
		});
	}
	
	private void requestGodSDKPay(){
		// Both values are read before posting, so the pay request uses the Dict contents at call
		// time.
		final String payParams = Dict.getString("lanveria_godsdk", "pay_params");
		final String pmode = Dict.getString("lanveria_godsdk", "pay_pmode");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestGodSDKPay(payParams, pmode);
			}
		});
	}
	
	/**
	 * 注册监听
	 */
	public void registerSmsObserver(){
		
		// Unregistering first keeps at most one observer registered, even if Lua calls this twice.
		unRegisterSmsObserver();
		
		mSmsObserver = new SmsObserver(Game.mActivity);
		mSmsObserver.register();
	}
	
	/**
	 * 取消监听
	 */
	public void unRegisterSmsObserver(){
		if(mSmsObserver != null){
			mSmsObserver.unregister();
			mSmsObserver = null;
		}
	}
	/**
	 * Watches the SMS provider; on each change it reads the newest inbox message and, if it
	 * carries the marker phrase and a digit run, sends that run to Lua.
	 */
	public class SmsObserver extends ContentObserver {
		private Activity mContext;
		/**
		 * Set after a code is delivered; the next onChange only clears it without querying, so the
		 * notification right after a match is skipped. Example: match sets it to true, the next
		 * change resets it to false, and the third change queries again.
		 */
		private boolean isStop;
		private final static String SMS_URI = "content://sms";
		private final static String SMS_URI_INBOX = "content://sms/inbox";

		public SmsObserver(Activity context) {
			// With a null Handler, onChange is called on the thread that delivers the notification
			// rather than on a looper, which is why delivery to Lua is passed to the Lua thread.
			super(null);
			mContext = context;
		}

		public void register() {
			// notifyForDescendants is true, so changes under sub-URIs such as sms/inbox also
			// trigger onChange.
			mContext.getContentResolver().registerContentObserver(
					Uri.parse(SMS_URI), true, this);
		}

		public void unregister() {
			mContext.getContentResolver().unregisterContentObserver(this);
		}

		public String getNumber(String text) {
			// Returns the first run of four or more digits, or null. Example: "code 123456, ref
			// 99" gives "123456"; "12 34" gives null.
			Pattern p = Pattern.compile("\\d{4,}");
			Matcher m = p.matcher(text);
			String phoneNumber = null;
			if (m.find()) {
				phoneNumber = m.group();
			}
			return phoneNumber;
		}

		public boolean isLanveriaSms(String text) {
			// True when the fixed phrase appears anywhere in the body.
			Pattern p = Pattern.compile("示例科技");
			Matcher m = p.matcher(text);
			return m.find();
		}

		@Override
		public void onChange(boolean selfChange) {
			
			Log.v("SmsObserver", "SmsObserver onChange() thread name:"+Thread.currentThread().getName());
			
			if (!isStop) {

				String[] projection = new String[] { "body" };
				// Only the body column is projected, and sorting by date descending makes the
				// first row the newest inbox message.
				Cursor cursor = mContext.getContentResolver().query(
						Uri.parse(SMS_URI_INBOX), projection, null, null,
						"date desc");

				try {
					if (cursor != null && cursor.moveToFirst()) {
						String body = cursor.getString(cursor
								.getColumnIndex("body"));
						final String ret;
						if (isLanveriaSms(body)) {
							ret = getNumber(body);
							if (!TextUtils.isEmpty(ret)) {
								isStop = true;
								// Writing Dict and calling Lua happen on the Lua thread, not on
								// the observer's callback thread.
								Game.mActivity.runOnLuaThread(new Runnable() {
									
									@Override
									public void run() {
										Dict.setString("smsResult", "number", ret);
										GameActivity.call_lua("onSmsResponse");
									}
								});
								
							}
						}
					}
				} finally {
					// The cursor is closed on every path, including when no row matches.
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception e) {
							Log.e(TAG_LOG, e.toString());
						}
					}
				}

			} else {
				isStop = false;
			}
		}
	}
	
	
	/**
	 * Posts a Message to the game handler. The bundle holds "callLuaEvent" (the parameter key,
	 * which some handlers, such as 1218's and the feedback image upload, use as the Lua event
	 * name; the head image upload, 813, answers under HandlerManager.kUploadHeadImage) and "data" (the JSON Lua stored under that key).
	 * The int code picks the native action.
	 */
	protected void sendMessage(String event,int what) {
		
		String param = HandlerManager.getHandlerManager().getParam(event);		
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("callLuaEvent", event);
		bundle.putString("data", param);
		// Only the head-image code parses the parameter as JSON for an upload callback name; other
		// codes pass the data through untouched.
		if(HandlerManager.HANDLER_SAVE_HEAD == what)
		{ // 上传头像的回调，可通过"upLoadFileCallBack"传入
			try {
				JSONObject jsonData = new JSONObject(param);
				String callBack = jsonData.getString("upLoadFileCallBack");
				if(!TextUtils.isEmpty(callBack)){
					// The static callback name changes only when a non-empty value is supplied, so
					// an earlier value stays in effect for later uploads.
					HandlerManager.kUploadHeadImage = callBack;
				}
				Log.d("dev.upload", "HandlerManager.kUploadHeadImage="+HandlerManager.kUploadHeadImage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		message.what = what;
		message.setData(bundle);
		Game.getGameHandler().sendMessage(message);
	}
	
	protected void sendMessage(String event,int what,String[] keys) {
		
		// This overload fetches the parameter by event and keys and sends only "data", with no
		// "callLuaEvent" entry in the Bundle.
		String param = HandlerManager.getHandlerManager().getParam(event,keys);
		
		Message message = new Message();
		
		Bundle bundle = new Bundle();
		bundle.putString("data", param);
		message.what = what;
		message.setData(bundle);
		Game.getGameHandler().sendMessage(message);
	}
	
	/**
	 * 根据Lua传入的方法名分发调用
	 */
	public String invokeMethod(String str) {

		Log.i(TAG_LOG, "LuaCallManager methodStr:"+str);
		
		// Matching is exact and case-sensitive except for getGeTuiToken; an unknown name falls
		// through and does nothing.
		if (str.equals("CloseStartScreen")) {
			CloseStartScreen();
		} else if (str.equals("StartSystemTimer")) {
			StartSystemTimer();
		} else if (str.equals("StopSystemTimer")) {
			StopSystemTimer();
		} else if (str.equals("getMachineId")) {
			getMachineId();
		} else if (str.equals("sendSmsByRegister")) {
			sendSmsByRegister();
		} else if (str.equals("sendSmsByGetNewPW")) {
			sendSmsByGetNewPW();
		} else if (str.equals("getPhoneInfo")) {
			getPhoneInfo();
		} else if (str.equals("UploadHeadImage")){
			UploadHeadImage();
		} else if (str.equals("preloadSound")) {
			preloadSound();
	    } else if (str.equals("GetNetworkAvailability")) {
			GetNetworkAvailability();
		} else if (str.equals("GetNetworkActivity")) {
			GetNetworkActivity();
		} else if (str.equals("ShowLoadingScene")) {
			ShowLoadingScene();
		} else if (str.equals("HideLoadingScene")) {
			HideLoadingScene();
		} else if(str.equals("ShowLoadingDialog")){
			ShowLoadingDialog();
		} else if(str.equals("HideLoadingDialog")){
			HideLoadingDialog();
		} else if (str.equals("ShowToast")){
			ShowToast();
		} else if(str.equals("unzipNewGames")){
			unzipNewGames();
		} else if(str.equals("deleteUpdate")){
			deleteUpdate();
		} else if(str.equals("isSDCardAvailable")){
			isSDCardAvailable();
		} else if(str.equals("DeviceShake")){
			DeviceShake();
		} else if(str.equals("downloadFile")){
			downloadFile();
		} else if(str.equals("showDownloadFileDialog")){
			showDownloadFileDialog();
		} else if(str.equals("closeDownloadFileDialog")){
			closeDownloadFileDialog();
		} else if(str.equals("openSecrecy")){
			openSecrecy();
		} else if(str.equals("closeSecrecy")){
			closeSecrecy();
		} else if(str.equals("hideWebView")){
			hideWebView();
		} else if (str.equals("sendFeedbackInfo")){
			sendFeedbackInfo();
		} else if (str.equals("openHelp")){
			openHelp();
		} else if (str.equals("openFeedback")){
			openFeedback();
		} else if (str.equals("sendFeedbackResult")){
			sendFeedbackResult();
		} else if (str.equals("notifygetFeedback")){
			notifygetFeedback();
		} else if (str.equals("closeTicketResult")){
			closeTicketResult();
		} else if (str.equals("changeBrightness")){
			changeBrightness();
		} else if(str.equals("umengEvent")){
			umengEvent();
		} else if(str.equals("umengError")){
			umengError();
		} else if(str.equals("substringToLua")){
			substringToLua();
		}  else if(str.equals("showTermsOfService")){
			showTermsOfService();
		}  else if(str.equals("GetBatteryLevel")){
			GetBatteryLevel();
		}  else if(str.equals("getMemory")){
			getMemory();
		}  else if(str.equals("uploadDumpFile")){
			uploadDumpFile();
		}  else if(str.equals("uploadLogFile")){
			uploadLogFile();
		}  else if(str.equals("getNetworkType")){
			getNetworkType();
		}  else if(str.equals("autoDial")){
			autoDial();
		}  else if(str.equals("autoSelectDial")){
			autoSelectDial();
		}  else if(str.equals("StartTelecomPay")){
			StartTelecomPay();
		} else if(str.equals("NewWebView")){
			NewWebView();
		} else if(str.equals("SetWebViewUrl")){
			SetWebViewUrl();
		} else if(str.equals("GoBackWebView")){
			GoBackWebView();
		} else if(str.equals("DelView")){
			DelView();
		} else if(str.equals("HideEmbedWebView")){
			hideEmbedWebView();
		} else if(str.equals("ShowEmbedWebView")){
			showEmbedWebView();
		} else if(str.equals("getContacts")){
			getContacts();
		} else if(str.equals("updateAPK")){
			updateAPK();
		} else if(str.equals("installAPK")){
			installAPK();
		} else if(str.equals("openWebPage")){
			openWebPage();
		} else if(str.equals("MergeNewApk")){
			MergeNewApk();
		} else if(str.equals("PatchApkInstall")){
			PatchApkInstall();
		} else if(str.equals("VerifyMD5")){
			VerifyMD5();
		} else if(str.equals("initLocalInfoForLua")){
			initLocalInfoForLua();
		} else if(str.equals("getLocalMacAddressForLua")){
			getLocalMacAddressForLua();
		} else if(str.equals("getNetWorkTypeForLua")){
			getNetWorkTypeForLua();
		} else if(str.equals("getNetWorkAvalible")){
			getNetWorkAvalible();
		} else if(str.equals("startTongYiPay")){
			startTongYiPay();
		} else if(str.equals("isCanReadFile")){
			// The method name is passed as the event type, which chooses the Dict section and key
			// that isCanReadFile reads.
			isCanReadFile(str);
		} else if(str.equals("isCanWriteFile")){
			isCanWriteFile(str);
		} else if(str.equals("isWXAppSupportPaymentForLua")){
			isWXAppSupportPaymentForLua();
		} else if(str.equals("openWeiXin")){
			openWeiXin();
		} else if(str.equals("weixinCheckSupportSendToFriendsCirCleForLua")){
			weixinCheckSupportSendToFriendsCirCleForLua();
		} else if(str.equals("weixinSendText")){
			// The weixin send actions call static helper methods directly, with no posting and no
			// parameter read here.
			GodSDKWechatHelper.weixinSendText();
		} else if(str.equals("weixinTakeScreenShotAndSendImage")){
			GodSDKWechatHelper.weixinTakeScreenShotAndSendImage();
		} else if(str.equals("weixinSendImage")){
			GodSDKWechatHelper.weixinSendImage();
		} else if(str.equals("weixinMergeAndSendImage")){
			GodSDKWechatHelper.weixinMergeAndSendImage();
		} else if(str.equals("weixinSendWebPage")){
			GodSDKWechatHelper.weixinSendWebPage();
		} else if(str.equals("weixinTakeScreenShotAndSendWebPage")){
			GodSDKWechatHelper.weixinTakeScreenShotAndSendWebPage();
		} else if(str.equals("takeScreenShotAndSaveToLocal")){
			takeScreenShotAndSaveToLocal();
		} else if (str.equals("saveImageToPhotoAlbum")) {
			saveImageToPhotoAlbum();
		} else if(str.equals("registerSmsObserver")){
			registerSmsObserver();
		}else if(str.equals("unRegisterSmsObserver")){
			unRegisterSmsObserver();
		}else if(str.equals("openBrowser")){
			openBrowser();
		}else if(str.equals("getMetaData")){
			getMetaData();
		}else if(str.equals("getSignalStrength")){
			getSignalStrength();
		}else if(str.equals("chooseImage")){
			chooseImage();
		}else if(str.equals("uploadFeedbackImage")){
			uploadFeedbackImage();
		}else if(str.equals("syncUnBase64UngzipCheckJsonFormatForLua")){
			syncUnBase64UngzipCheckJsonFormatForLua();
		}else if(str.equals("syncZipBase64CheckJsonFormatForLua")){
			syncZipBase64CheckJsonFormatForLua();
		}else if(str.equals("createDirectory")){
			createDirectory();
		}else if(str.equals("deleteDirectory")){
			deleteDirectory();
		}else if(str.equals("clearDirectory")){
			clearDirectory();
		}else if(str.equals("requestGodSDKPay")){
			requestGodSDKPay();
		
		}else if(str.equals("getApkMd5")){
			 SystemInfo.getApkMd5();
		 } else if(str.equalsIgnoreCase("getGeTuiToken")){
			GeTuiHelper.getCurrentGetuiClientIdForLua();
		 } else if(str.equals("getApkInstallTime")){
			 getApkInstallTime();
		 } else if(str.equals("videoLogin")){
			 videoLogin();
		 } else if(str.equals("videoLogout")){
			 videoLogout();
		 } else if(str.equals("videoOpenMicrophone")){
			 videoOpenMicrophone();
		 } else if(str.equals("videoCloseMicrophone")){
			 videoCloseMicrophone();
		 } else if(str.equals("openQQ")){
			 openQQ();
		 } else if(str.equals("qqShareWebPage")){
			 qqShareWebPage();
		 } else if(str.equals("requestThirdPartyLogin")){
			 requestThirdPartyLogin();
		 } else if(str.equals("isThirdPartySupportSwitchAccount")){
			 isThirdPartySupportSwitchAccount();
		 } else if(str.equals("requestThirdPartySwitchAccount")){
			 requestThirdPartySwitchAccount();
		 } else if(str.equals("isThirdPartySupportLogout")){
			 isThirdPartySupportLogout();
		 } else if(str.equals("requestThirdPartyLogout")){
			 requestThirdPartyLogout();
		 } else if(str.equals("checkJsonValid")){
			 checkJsonValid();
		 } else if(str.equals("imGetCurrentLocation")){
			 imGetCurrentLocation();
		 } else if(str.equals("imGetContractsInfo")){
			 imGetContractsInfo();
		 } else if(str.equals("imStopAudioRecord")){
			 imStopAudioRecord();
		 } else if(str.equals("imStartAudioRecord")){
			 imStartAudioRecord();
		 } else if(str.equals("imStartAudioPlay")){
			 imStartAudioPlay();
		 } else if(str.equals("imStopAudioPlay")){
			 imStopAudioPlay();
		 } else if(str.equals("imGetGotoGps")){
			 imGetGotoGps();
		 } else if(str.equals("clipboardSetText")){
			 clipboardSetText();
		 } else if(str.equals("clipboardGetText")){
			 clipboardGetText();
		 } else if(str.equals("clipboardClean")){
			 clipboardClean();
		 } else if(str.equals("openSms")){
			 openSms();
		 } else if(str.equals("createQR")){
			 createQR();
		 } else if(str.equals("scanQR")){
			 scanQR();
		 } else if(str.equals("openSmsEdit")){
			 openSmsEdit();
		 }else if(str.equals("openNetSettings")){
			 openNetSettings();
		 }else if(str.equals("changeScreenOrientation")){
			 changeScreenOrientation();
		 }else if(str.equals("getScreenOrientation")){
			 getScreenOrientation();
		 }else if(str.equals("setFPS")){
			 setFPS();
		 }else if(str.equals("getAvailMemoryForLua")){
			 getAvailMemoryForLua();
		 }else if(str.equals("getGprsState")){
			 getGprsState();
		 }else if(str.equals("getWifiState")){
			 getWifiState();
		 }else if(str.equals("callSpecialMethod")){
			 callSpecialMethod();
		 }
		

		// Always returns an empty string; results reach Lua only through Dict or callbacks.
		return "";
	}

	public String startLuaCall() {
		String methodStr = Dict.getString(kluaCallEvent, kluaCallEvent);

		// A null or empty name returns "" without dispatching. Otherwise the name is returned
		// after the call, and the Dict entry is not cleared here.
		if (methodStr != null && !methodStr.equals("")) {
			invokeMethod(methodStr);
		} else {
			methodStr = "";
		}
		
		return methodStr;
	}
}
