/*
 * Bridges a plugin host to the Tencent QQ SDK for sharing to QQ and QZone. initSDK queues creation
 * of the Tencent instance on a private "qq-share" HandlerThread. Share requests are parsed from
 * JSON and go through runAfterInit, so that while that instance is not yet set they wait behind
 * the creation task before running on the main thread. Results from the QQ app reach the lifecycle
 * listener's onActivityResult and are handed to qqShareListener, which reports success, cancel or
 * error to the latest ShareListener on the main thread. Image shares to QQ first go through a
 * system picker and resume in onActivityResult.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.SDKStatus;
import com.lanveria.godsdk.callback.CallbackStatus.ShareStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.godsdk.protocol.SharePluginProtocol;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getPluginByType hands out this instance as the SDK plugin and the inner Share object as the
 * share plugin; both use the one listener field, Tencent object and worker thread held here.
 */
public class QQShareSDK implements SDKPluginProtocol {
	
	private static final String CHANNEL = "qq";
	
	/**
	 * Values of the JSON "shareType" field read in shareToQQ; 1 and 2 are also the values of the
	 * "type" field in share, where 2 selects QZone rather than an image share.
	 */
	private static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	private static final int SHARE_TO_QQ_TYPE_IMAGE = 2;
	private static final int SHARE_TO_QQ_TYPE_AUDIO = 3;
	private static final int SHARE_TO_QQ_TYPE_APP = 4;
	
	/**
	 * Replaced on every share call, so a result from an earlier share that has not yet returned is
	 * reported to the newest listener.
	 */
	private ShareListener mShareListener;
	private Share mShare;
	/**
	 * volatile because InitRunnable writes it on the qq-share thread while runAfterInit and
	 * onDestroy read it from other threads.
	 */
	private volatile Tencent mTencent;
	/**
	 * mAppName and mExtraFlag hold the settings of a pending image share; shareToQQ stores them
	 * and onActivityResult reads them once the picked image path is known.
	 */
	private String mAppName;
	private int mExtraFlag;
	private HandlerThread qqShareThread = new HandlerThread("qq-share");
	private Handler qqShareHandler;
	/**
	 * Keeps initHandler from starting the thread twice, since HandlerThread.start throws if called
	 * again.
	 */
	private boolean isPreload = false;
	
	public QQShareSDK() {
		mShare = new Share();
		
		initHandler();
	}
	
	/**
	 * getLooper blocks until the new thread has prepared its Looper, so the handler is ready when
	 * the constructor returns.
	 */
	private void initHandler() {
		if(!isPreload){
			isPreload = true;
			qqShareThread.start();
			qqShareHandler = new Handler(qqShareThread.getLooper());
		}
	}
	
	/**
	 * Gets the QQ SDK outcome through Tencent.onActivityResultData and forwards it to
	 * mShareListener; each branch checks the field on the calling thread and reads it again inside
	 * the posted Runnable.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			
			GodSDK.getInstance().getDebugger().d("QQShareSDK qqShareListener onCancel");
			
			if(null != mShareListener){
				GodSDK.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(ShareStatus.RESULT_CODE_cancel);
						status.setSubStatus(ShareStatus.RESULT_CODE_cancel);
						status.setMsg("qq share cancel");
						mShareListener.onCancel(status, CHANNEL, 9);
					}
				});
			}
						
		}

		@Override
		public void onComplete(final Object response) {
			
			GodSDK.getInstance().getDebugger().d("QQShareSDK qqShareListener onComplete response=" + response.toString());
			
			if(null != mShareListener){
				GodSDK.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(ShareStatus.RESULT_CODE_success);
						status.setSubStatus(ShareStatus.RESULT_CODE_success);
						status.setMsg("qq share success. response=" + response.toString());
						Map<String,Object> extras = new HashMap<String, Object>();
						extras.put("shareInfo", response);
						status.setExtras(extras);
						mShareListener.onComplete(status, CHANNEL, 9);
					}
				});
			}
		}

		@Override
		public void onError(final UiError e) {
			
			GodSDK.getInstance().getDebugger().d("QQShareSDK qqShareListener onError. error=" + e.toString());
			
			if(null != mShareListener){
				GodSDK.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(ShareStatus.RESULT_CODE_fail);
						// The main status is the generic fail code, while the sub-status carries
						// the error code from the QQ SDK.
						status.setSubStatus(e.errorCode);
						status.setMsg("qq share failed. errotMessage=" + e.errorMessage + " errorDetail=" + e.errorDetail);
						// The error fields are also packed into a JSON string under "shareInfo";
						// if building it throws, the callback still fires, just without extras.
						try {
							JSONObject json = new JSONObject();
							json.put("errorCode", e.errorCode);
							json.put("errorDetail", e.errorDetail);
							json.put("errorMessage", e.errorMessage);
							Map<String,Object> extras = new HashMap<String, Object>();
							extras.put("shareInfo", json.toString());
							status.setExtras(extras);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						mShareListener.onError(status, CHANNEL, 9);
					}
				});
			}
		}
		
	};
	
	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeListener;
	}

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		// Any other plugin type falls out of the switch and returns null.
		switch (type) {
		case SDK:            
	        return this;
		case SHARE:            
			 return mShare;
		default:
	        break;
		}
		return null;
	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> params,
			SDKListener listener) {
		try {
			// A missing APP_ID yields null, which is passed on as is to Tencent.createInstance.
			String appid = params.get("APP_ID");
			// The handler field is null after onDestroy has torn down the thread.
			if (qqShareHandler == null) {
				onInitFailed(listener, "qq share handler create failed");
				return false;
			}
			// Tencent.createInstance runs on the background thread, so mTencent stays null until
			// that task has finished; success is reported before it runs, and doShareToQQ and
			// doShareToQZone queue behind it.
			mInitRunnable = new InitRunnable(appid, activity);
			qqShareHandler.post(mInitRunnable);
			onInitSuccess(listener);
		} catch (Exception e) {
			String errorMsg = printExceptionMsg(e);
			onInitFailed(listener, errorMsg);
		}
		
		// Returns true even when the catch branch reported failure; only the missing-handler case
		// returns false.
		return true;
	}
	
	/**
	 * Kept so onDestroy can remove the creation task if it is still queued.
	 */
	private InitRunnable mInitRunnable;
	
	class InitRunnable implements Runnable {
		private String appid;
		private Activity activity;

		public InitRunnable(String appid, Activity activity) {
			this.appid = appid;
			this.activity = activity;
		}

		@Override
		public void run() {
			GodSDK.getInstance().getDebugger().i("begin to init qq share sdk");
			// Times createInstance in uptime milliseconds for the log line below.
			long st = SystemClock.uptimeMillis();
			mTencent = Tencent.createInstance(appid, activity);
			
			GodSDK.getInstance().getDebugger().i("end to init qq share sdk, time="+(SystemClock.uptimeMillis() - st));
		}
	}
	
	public void onInitSuccess(final SDKListener initListener) {
		// Locks on the CHANNEL string constant, the same monitor share holds while it swaps
		// mShareListener.
		synchronized (CHANNEL) {
			if(initListener!=null){
				GodSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(SDKStatus.INIT_SUCCESS);
						status.setSubStatus(SDKStatus.INIT_SUCCESS);
						status.setMsg("qqShare init success.");
						initListener.onInitSuccess(status);
					}
				});
			}
		}
	}

	public void onInitFailed(final SDKListener initListener, final String errorMsg) {
		
		synchronized (CHANNEL) {
			if(initListener!=null){
				GodSDK.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(SDKStatus.INIT_FAILED);
						status.setSubStatus(SDKStatus.EXCEPTION);
						status.setMsg("qqShare init failed. error=" + errorMsg);
						initListener.onInitFailed(status);
					}
				});
			}
		}
	}
	
	class Share implements SharePluginProtocol {
		
		/**
		 * Action string of the document picker, used by startPickLocaleImage on API 19 and above.
		 */
		private static final String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";

		@Override
		public String getShareChannel() {
			return CHANNEL;
		}

		@Override
		public void authorize(Activity activity, String params,
				ShareListener shareListener) {

		}

		@Override
		public Map<String, Object> getUserInfo(Activity activity, String params,
				ShareListener shareListener) {
			return null;
		}

		@Override
		public void listFriend(Activity activity, String params,
				ShareListener shareListener) {

		}

		@Override
		public void followFriend(Activity activity, String params,
				ShareListener shareListener) {

		}

		@Override
		public void share(Activity activity, String params,
				ShareListener shareListener) {
			try {
				
				synchronized (CHANNEL) {
					mShareListener = shareListener;
				}
				
				JSONObject json = new JSONObject(params);
				// A missing "type" defaults to 1, a QQ share; any value other than 1 or 2 matches
				// no case, so nothing is shared and no callback fires.
				int type = json.optInt("type", SHARE_TO_QQ_TYPE_DEFAULT);
				
				// type 1: share to QQ, type 2: share to QZone
				switch (type) {
				case SHARE_TO_QQ_TYPE_DEFAULT:
					shareToQQ(activity, json);
					break;
				case SHARE_TO_QQ_TYPE_IMAGE:
					shareToQZone(activity, json);
					break;
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing required key ends here with only a printed stack
				// trace; the listener is not called.
				e.printStackTrace();
			}
		}

		private void shareToQZone(Activity activity, JSONObject json) throws JSONException {
			// title and targetUrl are required and throw JSONException when absent; summary and
			// imageUrl default to empty strings.
			String title = json.getString("title");
			String targetUrl = json.getString("targetUrl");
			String summary = json.optString("summary");
			String imageUrl = json.optString("imageUrl");
			
			// For example imageUrl "a,b,c" becomes the list [c, b, a]; an empty imageUrl gives a
			// one-element list holding the empty string.
			ArrayList<String> imageUrls = getImgUrls(imageUrl);

			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", title);
			bundle.putString("summary", summary);
			bundle.putString("targetUrl", targetUrl);
			bundle.putStringArrayList("imageUrl", imageUrls);
			
			doShareToQZone(activity, bundle);
		}

		private void shareToQQ(Activity activity, JSONObject json) throws JSONException {
			// shareType and title are required; a missing one aborts through the JSONException
			// caught in share.
			int shareType = json.getInt("shareType");
			String title = json.getString("title");
			String summary = json.optString("summary");
			String imageUrl = json.optString("imageUrl");
			String appName = json.optString("appName");
			// An "extarFlag" of 0 or absent maps to cflag 2, any other value to 1; for example 1
			// gives 1 and 5 also gives 1.
			int extraFlag = (json.optInt("extarFlag") == 0? 2 : 1);
			
			Bundle bundle;
			// Image shares cannot be built here: the picker result arrives later in
			// onActivityResult, which reads mAppName and mExtraFlag, so these fields carry the
			// settings across and a second image share before the result overwrites them.
			if(shareType == SHARE_TO_QQ_TYPE_IMAGE){
				// the image is picked first and shared from onActivityResult
				startPickLocaleImage(activity);
				mAppName = appName;
				mExtraFlag = extraFlag;
				return;
			}

			// Fields shared by the default, audio and app types; the switch then adds the
			// type-specific keys.
			bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("summary", summary);
			bundle.putString("imageUrl", imageUrl);
			bundle.putString("appName", appName);
			bundle.putInt("cflag", extraFlag);			
			
			// A shareType outside 1 to 4 matches no case, so the bundle is sent without a
			// req_type.
			switch (shareType) {
			case SHARE_TO_QQ_TYPE_DEFAULT:
				String targetUrl = json.getString("targetUrl");
				bundle.putInt("req_type", 1);
				bundle.putString("targetUrl", targetUrl);
				break;
			case SHARE_TO_QQ_TYPE_AUDIO:
				String audioUrl = json.getString("audioUrl");
				targetUrl = json.getString("targetUrl");
				bundle.putInt("req_type", 2);
				bundle.putString("targetUrl", targetUrl);
				bundle.putString("audio_url", audioUrl);
				break;
			case SHARE_TO_QQ_TYPE_APP:
				targetUrl = json.getString("targetUrl");
				bundle.putInt("req_type", 6);
				break;
			}
			
			doShareToQQ(activity, bundle);
		}

		private ArrayList<String> getImgUrls(String imageUrl) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			// Splits on commas and adds the parts last to first, so the list is in reverse order.
			String[] urls = imageUrl.split(",");
			for (int i = urls.length - 1; i >= 0; i--) {
				imageUrls.add(urls[i]);
			}
			return imageUrls;
		}
		
		public boolean isSupportQQ(Map<String, Object> map, SpecialMethodListener listener) {
			final String packageName = "com.tencent.mobileqq";
			if (map == null) {
				throw new NullPointerException("Parmas map must not be null");
			}
			// Throws ClassCastException if the "Activity" entry holds something other than an
			// Activity.
			Activity activity = (Activity) map.get("Activity");
			return isApkInstalled(activity, packageName);
	    }
		    
	    /**
	     * Any package the PackageManager can report, including ones flagged as uninstalled, counts
	     * as installed; only NameNotFoundException gives false.
	     */
	    public final boolean isApkInstalled(Context context, String packageName) {
	        boolean installed = false;
	        try {
	            context.getPackageManager().getApplicationInfo(packageName,
	                    PackageManager.GET_UNINSTALLED_PACKAGES );
	            installed = true;
	        } catch (PackageManager.NameNotFoundException e) {
	            installed = false;
	        }
	        return installed;
	    }
	    
	    private final void startPickLocaleImage(Activity activity) {
	        Intent intent = new Intent(
	                Intent.ACTION_GET_CONTENT);
	        // API 19 and later use the document picker action, older versions GET_CONTENT; the
	        // action given to the constructor is overwritten either way.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
	            intent.setAction(ACTION_OPEN_DOCUMENT);
	        } else {
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	        }
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	        intent.setType("image/*");
	        // Request code 0 is what onActivityResult checks to recognise this picker's result.
	        activity.startActivityForResult(Intent.createChooser(intent, "本地图片"),
	                0);
	    }

	}
	
	private ActivityLifeCycleListener mLifeListener = new ActivityLifeCycleListener() {
		
		@Override
		public void onStop(Activity activity) {
			
		}
		
		@Override
		public void onStart(Activity activity) {
			
		}
		
		@Override
		public void onResume(Activity activity) {
			
		}
		
		@Override
		public void onRestart(Activity activity) {
			
		}
		
		@Override
		public void onPause(Activity activity) {
			
		}
		
		@Override
		public void onNewIntent(Activity activity, Intent intent) {
			
		}
		
		@Override
		public void onDestroy(Activity activity) {
			// mTencent is still null here if the init task never ran.
			if (mTencent != null) {
				mTencent.releaseResource();
			}
			
			if (qqShareThread != null) {
				// Drops the init task if it is still queued, then stops the looper; afterwards
				// both fields are null, and initSDK reports failure for the missing handler.
				qqShareHandler.removeCallbacks(mInitRunnable);
				qqShareThread.quit();
				qqShareThread = null;
				qqShareHandler = null;
			}
		}
		
		@Override
		public void onCreate(Activity activity) {
			
		}
		
		@Override
		public void onActivityResult(Activity activity, int requestCode, int resultCode,
				Intent data) {
			GodSDK.getInstance().getDebugger().e("requestCode = " + requestCode + " resultCode ="+ resultCode + " data="+data);
			// 10103 / 10104: results of QQ and QZone share requests
			if(requestCode == 10103 || requestCode == 10104){
				Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
			}else{
				String path = null;
		        try {
					// Only an OK result with request code 0 and a non-null Uri yields a path; any
					// other case leaves path empty and nothing is shared.
					if (resultCode == Activity.RESULT_OK) {
					    if (requestCode == 0) {
					        if (data != null) {
					            if (data.getData() != null) {
					                Uri uri = data.getData();
					                // An exception from Util.getPath is caught below and printed,
					                // and the image share is dropped.
					                path = Util.getPath(activity, uri);
					            }
					        }
					    } 
					}
					GodSDK.getInstance().getDebugger().d("QQShareSDK onActivityResult path="+path);
					
					if (!TextUtils.isEmpty(path)) {
						Bundle bundle = new Bundle();
						bundle.putInt("req_type", 5);
						bundle.putString("imageLocalUrl", path);
						// Uses the app name and flag stored by the shareToQQ call that opened the
						// picker.
						bundle.putString("appName", mAppName);
						bundle.putInt("cflag", mExtraFlag);
						doShareToQQ(activity, bundle);
					}
		        }catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}
	};

	@Override
	public void quit(Activity activity,SDKListener listener) {
	}

	@Override
	public void release(Activity activity) {
	}

	@Override
	public boolean isQuitRequired() {
		// Reports that no quit step is needed; quit and release do nothing.
		return false;
	}
	
	/**
	 * Tencent.shareToQQ runs on the main thread through runAfterInit, after mTencent has been
	 * created.
	 */
	private void doShareToQQ(final Activity activity, final Bundle params) {
		runAfterInit(new Runnable() {
			
			@Override
			public void run() {
				mTencent.shareToQQ(activity, params, qqShareListener);
			}
		});
	}
	
	/**
	 * Runs the task on the main thread; while mTencent is not set yet, it first waits on the
	 * qq-share thread behind the InitRunnable.
	 */
	private void runAfterInit(final Runnable task) {
		// Once the instance exists, the task goes straight to the main thread.
		if (mTencent != null) {
			GodSDK.runOnMainThread(task);
			return;
		}
		// Otherwise the post lands on the single qq-share looper, which runs tasks one at a time
		// in post order, so it runs after the queued InitRunnable has set mTencent.
		qqShareHandler.post(new Runnable() {

			@Override
			public void run() {
				GodSDK.runOnMainThread(task);
			}
		});
	}

	private void doShareToQZone(final Activity activity, final Bundle params) {
		runAfterInit(new Runnable() {
			
			@Override
			public void run() {
				mTencent.shareToQzone(activity, params, qqShareListener);
			}
		});
	}
	
	/**
	 * Builds one string from the stack trace followed by each cause's trace in turn; initSDK uses
	 * it as the error message for a failed init.
	 */
	public String printExceptionMsg(Throwable theEx) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		theEx.printStackTrace(pw);
		Throwable cause = theEx.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		return sw.toString();
	}

}
