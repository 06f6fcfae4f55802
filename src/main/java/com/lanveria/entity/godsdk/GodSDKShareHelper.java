/*
 * Turns the game's share requests into GodSDKShare calls and sends the outcomes back to the game
 * handler. The helper is a lazily created singleton whose constructor registers one share
 * listener. That listener turns each SDK callback into a HANDLER_SHARE_RESULT message carrying a
 * success flag and the channel. share() first checks that QQ or WeChat is installed and fails at
 * once if not; qqShare and qqShareWebPage build the QQ payload that share() forwards. openQQ
 * launches the QQ main activity, and a failed launch is reported through a separate message with
 * code 1210.
 */
package com.lanveria.entity.godsdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.widget.LanveriaToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GodSDKShareHelper {
	private static GodSDKShareHelper instance = null;
	private static String TAG = "GodSDKShareHelper";

	/**
	 * The first check skips locking once the helper exists; initInstance checks again under the
	 * class lock, so racing callers create only one helper and register only one listener.
	 */
	public static GodSDKShareHelper getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	private static synchronized void initInstance() {
		if(instance == null){
			instance = new GodSDKShareHelper();
		}
	}

	/*
	 * 分享结果 lua回调函数
	 */
	private void onGetShareResult(boolean isSuccess, String shareChannel, CallbackStatus callbackStatus) {
		// handleMessage is called directly instead of being queued, so the game handles the result
		// on the caller's thread before this method returns. callbackStatus is not forwarded,
		// which is why share() can pass null.
		Log.v(TAG, "onGetShareResultisSuccess = "+isSuccess + " adsChannel = "+shareChannel);
		Message msg = Message.obtain();
		msg.what = HandlerManager.HANDLER_SHARE_RESULT;
		Bundle bundle = new Bundle();
		bundle.putInt("isSuccess", isSuccess ? 1 : 0);
		bundle.putString("shareChannel", shareChannel);
		msg.setData(bundle);
		Log.v(TAG, "onGetShareResult");
		Game.getGameHandler().handleMessage(msg);
	};

	/**
	 * 初始化分享回调
	 */
	private void initListeners() {
		// Error and cancel both report failure, so the game cannot tell a user cancel from an SDK
		// error; channelID is dropped.
		GodSDKShare.getInstance().setShareListener(new ShareListener() {
			@Override
			public void onError(CallbackStatus callbackStatus,
					String strChannel, int channelID) {
				onGetShareResult(false, strChannel, callbackStatus);
			}

			@Override
			public void onComplete(CallbackStatus callbackStatus,
					String strChannel, int channelID) {
				onGetShareResult(true, strChannel, callbackStatus);
			}

			@Override
			public void onCancel(CallbackStatus callbackStatus,
					String strChannel, int channelID) {
				onGetShareResult(false, strChannel, callbackStatus);
			}
		});
	}

	public boolean isSupportQQ() {
		try {
			Map<Object, Object> arg = new HashMap<Object, Object>();
			// Any exception, including a null or non-Boolean reply that fails the cast or
			// unboxing, makes the answer false.
			arg.put("Activity", Game.mActivity);
			Object isSupportQQObject = GodSDKShare.getInstance()
					.callSpecialMethod("qq", "isSupportQQ", arg, null);
			return (Boolean) isSupportQQObject;
		} catch (Exception e) {
			return false;
		}
	}

	private GodSDKShareHelper() {
		initListeners();
	}

	public final static int OPEN_QQ_REQUEST_CODE = 2004;

	// 打开qq回调lua
	public void onOpenQQResult(boolean isSuccess) {
		Message msg = Message.obtain();
		// Code 1210 is also sent by onOpenWeiXinResult, so the game can tell the two apart only by
		// the openShareChannel value.
		msg.what = 1210;
		Bundle bundle = new Bundle();
		bundle.putString("openShareChannel", "qq");
		bundle.putInt("resultCode", isSuccess ? 1 : 0);
		msg.setData(bundle);
		Game.getGameHandler().handleMessage(msg);
	}

	public void openQQ() {
		// 打开QQ
		try {
			 int flags = 0;
	         PackageManager pm = Game.mActivity.getPackageManager();
	         List<PackageInfo> appinfo = pm.getInstalledPackages(flags);
	         for (PackageInfo packageInfo : appinfo) {
	        	 Log.v("package = ",packageInfo.packageName);
	         }
	         // If QQ is not installed, getPackageInfo throws, and the catch reports failure.
	         PackageInfo pInfo = pm.getPackageInfo("com.tencent.mobileqq", flags);
			  Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	         mainIntent.setPackage(pInfo.packageName);

	         // Takes the first ACTION_MAIN activity in the QQ package; an empty result throws from
	         // next() and also reaches the catch. A successful launch sends no message from this
	         // method.
	         ResolveInfo ri = pm.queryIntentActivities(mainIntent, 0).iterator().next();
	         if (ri != null) {
	             String packageName = ri.activityInfo.packageName;
	             String className = ri.activityInfo.name;
	             Intent intent = new Intent(Intent.ACTION_MAIN);
	             intent.setComponent(new ComponentName(packageName, className));
	             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	             Game.mActivity.startActivityForResult(intent, OPEN_QQ_REQUEST_CODE);
	         } else {
				onOpenQQResult(false);
	         }
		} catch (Exception e) {
			onOpenQQResult(false);
		}

	}

	public static int QQ_SHARE_TYPE_IAMGE_AND_URL = 1;
	public static int QQ_SHARE_TYPE_ONLY_IAMGE = 2;
	public static int QQ_SHARE_TYPE_MUSIC = 3;
	public static int QQ_SHARE_TYPE_APP = 4;

	public void qqShare(int type, int shareType, String title, String summary,
			String imageUrl, String appName, int extarFlag, String targetUrl,
			String audioUrl) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("shareType", shareType);
			json.put("title", title);
			json.put("summary", summary);
			json.put("imageUrl", imageUrl);
			json.put("appName", appName);
			json.put("extarFlag", extarFlag);
			json.put("targetUrl", targetUrl);
			json.put("audioUrl", audioUrl);
			Log.v(TAG, "qqShare " + json.toString());
			share(json.toString(), "qq");
		} catch (JSONException e) {
			Log.v(TAG, "qqShare failed");
			e.printStackTrace();
		}
	}

	/**
	 * 分享由App进行解析的参数：isSendToFriendsCircle title desc imageUrl targetUrl
	 * 
	 * @param info
	 */
	public void qqShareWebPage(String info) {
		try {
			// Missing keys or malformed JSON throw, and the empty catch drops the request without
			// sending a share result. Example: isSendToFriendsCircle true gives type 2 and false
			// gives type 1; shareType is always 1.
			JSONObject json = new JSONObject(info);
			int type = 1;
			boolean isCircle = json.getBoolean("isSendToFriendsCircle");
			if(isCircle){
				type = 2;
			}
			int shareType = QQ_SHARE_TYPE_IAMGE_AND_URL;
			String title = json.getString("title");
			String summary = json.getString("desc");
			String imageUrl = json.getString("imageUrl");
			String targetUrl = json.getString("targetUrl");
			String appName = "";
			String audioUrl = "";
			int extarFlag = 0;
			PackageManager mPackageManager = Game.mActivity.getPackageManager();
	    	//获得appName
	        //获得PackageInfo对象
	        PackageInfo packInfo = mPackageManager.getPackageInfo(Game.mActivity.getPackageName(), 0);
	        //获得ApplicationInfo对象
	        ApplicationInfo applicationInfo = packInfo.applicationInfo;
	        //获得ApplicationInfo的名称
	        CharSequence  description = applicationInfo.loadLabel(mPackageManager);
			// appName is the host app's own display label, not a value from the input; audioUrl
			// stays empty and extarFlag stays 0.
			appName = description.toString();
			qqShare(type, shareType, title, summary, imageUrl, appName,
					extarFlag, targetUrl, audioUrl);
		} catch (Exception e) {
		}
	}

	/**
	 * For "qq" and "weixin", a failed install check shows a toast and sends a failure result
	 * without calling the SDK. Any other channel goes straight to GodSDKShare, whose outcome comes
	 * back through the listener.
	 */
	public void share(String param, String shareExpand) {
		//QQ和微信先判断是否安装
		if("qq".equals(shareExpand) && !GodSDKShareHelper.getInstance().isSupportQQ()){
			LanveriaToast.getInstance().show(Game.mActivity, "你还未安装QQ", 0);
			onGetShareResult(false, shareExpand, null);
		} else if ("weixin".equals(shareExpand) && !GodSDKWechatHelper.isSupportWeixin()) {
			onGetShareResult(false, shareExpand, null);
			LanveriaToast.getInstance().show(Game.mActivity, "你还未安装微信", 0);
		} else {
			GodSDKShare.getInstance().share(Game.mActivity, param, shareExpand);
		}
	}

}
