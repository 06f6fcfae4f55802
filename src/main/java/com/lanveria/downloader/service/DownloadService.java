/*
 * Downloads APK files on a background thread using FileDownloader and reports outcomes to the
 * game's Lua layer through 'updateAPK' events. There are two paths. The online-version path is
 * started by onStart or by a bound client's startDownload; it saves progress and state in the
 * 'usrInfo' preferences and broadcasts the percentage. The offline-update path shows a progress
 * notification and, when done, an install notification. Both paths finish in onDownloadFinished,
 * which records the APK's package details and sends them to Lua with status 3. stopDownloader,
 * reached from the binder or onDestroy, halts both downloaders.
 */
package com.lanveria.downloader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanveria.app.common.SDTools;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.downloader.network.DownloadFinishListener;
import com.lanveria.downloader.network.DownloadProgressListener;
import com.lanveria.downloader.network.DownloaderCreatedListener;
import com.lanveria.downloader.network.FileDownloader;
import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.downloader.util.AppCheckHelper;
import com.lanveria.downloader.util.LocalBroadcastUtil;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.godsdk.core.R;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {

	private static final String TAG = DownloadService.class.getSimpleName();
	
	/**
	 * Set in onCreate. Every notification post and cancel goes through it, so nothing may notify
	 * before onCreate runs.
	 */
	private NotificationManager mManager;
	
	public static final String KEY_START_TYPE = "start_type";
	
	public static final String KEY_DOWNLOAD_PATH = "download_path";
	
	public static final String KEY_SAVE_PATH = "save_path";
	
	public static final String KEY_THREAD_NUM = "thread_num";
	
	/**
	 * 下载进度变化广播中该进度所对应KEY
	 */
	public static final String KEY_PROGRESS = "download_progress";
	
	/**
	 * Assigned on the online worker thread and read by getFileSize, updateNotification and
	 * stopDownloader. It is null until the worker has built it.
	 */
	private FileDownloader mDownloader;
	
	/**
	 * Assigned on the offline-update worker thread. Its progress listener reads it back to get the
	 * total size.
	 */
	private FileDownloader mUpdater;
	
	// The workers that build and run mDownloader and mUpdater; a request is taken only when its
	// worker is not alive, since the downloader field is set by the worker only later.
	private Thread mDownloadThread;
	
	private Thread mUpdateThread;
	
	/**
	 * The install-ready notification is posted under this id, separate from the progress
	 * notification's R.layout.hfb_progress id.
	 */
	private static final int OFFLINE_VERSION_DOWNLOAD_FINISHED_NOTIFY_ID = 1;
	
	/**
	 * Built on the first progress callback and reused after that. While non-null it is the
	 * notification shown under R.layout.hfb_progress.
	 */
	private Notification mUpdateNotifcation;
	
	/**
	 * Values for the KEY_START_TYPE extra. onStart treats a missing extra as
	 * TYPE_DOWNLOAD_ONLINE_VERSION.
	 */
	public static final int TYPE_DOWNLOAD_ONLINE_VERSION = 1;
	
	public static final int TYPE_UPDATE_OFFLINE_VERSION = 2;
	
	@Override
	public IBinder onBind(Intent intent) {
		// The binder is created once, and every client gets the same instance.
		if (mBinder == null) {
			mBinder = new DownloadServiceBinder();
		}
		return mBinder;
	}

	/**
	 * Lets bound clients drive only the online path. Their own listeners take the place of the
	 * default broadcast and preference updates.
	 */
	public class DownloadServiceBinder extends Binder {

		public void startDownload(final String downloadPath, final File saveDir, final int threadNum,
				DownloadProgressListener progressListener,
				DownloadFinishListener finishListener,
				DownloaderCreatedListener createdListener) {
			download(downloadPath, saveDir, threadNum, progressListener, finishListener, createdListener);
		}
		
		/**
		 * Returns 0 until the worker has created mDownloader, and again after stopDownloader has
		 * cleared it.
		 */
		public int getFileSize() {
			int result = 0;
			if (mDownloader != null) {
				result = mDownloader.getFileSize();
			}
			return result;
		}
		
		public void stopDownload() {
			stopDownloader();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private DownloadServiceBinder mBinder;

	@Override
	public void onCreate() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		super.onCreate();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	 @Override
	 public void onDestroy() {
		 stopDownloader();
		 cancelNotifies();
		 super.onDestroy();
	 }
	 
	 /**
	  * Each field is nulled after stopping, so later getFileSize calls return 0 and
	  * updateNotification does nothing. The worker threads are not joined. Removing 'downloading'
	  * marks no download as active in 'usrInfo'.
	  */
	 private void stopDownloader() {
		 if (mDownloader != null) {
			 mDownloader.stopDownload();
			 mDownloader = null;
		 }
		 if (mUpdater != null) {
			 mUpdater.stopDownload();
			 mUpdater = null;
		 }
		 SharedPreferences sharedPreferences = getSharedPreferences("usrInfo", MODE_PRIVATE);
         sharedPreferences.edit().remove("downloading").commit();
	 }
	 
	 private void cancelNotifies() {
		 if (mUpdateNotifcation != null) {
				// Cancels under the id the progress notification is posted with. An install-ready
				// notification is left in place.
				mManager.cancel(R.layout.hfb_progress);
				mUpdateNotifcation = null;
			}
	 }

	 @Override
	 public void onStart(Intent intent, int startId) {
		 // Storage is checked before the intent is read, so without writable external storage no
		 // download starts for either type. Lua gets status 1 and an 'updateAPK' event with no
		 // data.
		 if (!SDTools.isExternalStorageWriteable()) {
				Toast.makeText(GameActivity.mActivity, "SD卡不存在或空间不足，不能下载！", Toast.LENGTH_SHORT).show();
				GameActivity.mActivity.runOnLuaThread(new Runnable() {
					
					@Override
					public void run() {
						Dict.setInt("version_status", "status", 1);
						HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
					}
				});
				return;
			}
	     if(intent != null){
	    	 int type = intent.getIntExtra(KEY_START_TYPE, TYPE_DOWNLOAD_ONLINE_VERSION);
	    	 String downloadUrl = intent.getStringExtra(KEY_DOWNLOAD_PATH);
	    	 String savePath = intent.getStringExtra(KEY_SAVE_PATH);
	    	 // Both the URL and the save path are required. If either is empty, the command is
	    	 // dropped.
	    	 if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(savePath)) {
	    		 return;
	    	 }
	    	 switch (type) {
			case TYPE_DOWNLOAD_ONLINE_VERSION:
				// The thread count defaults to 1 when the extra is absent.
				int threadNum = intent.getIntExtra(KEY_THREAD_NUM, 1);
				download(downloadUrl, new File(savePath), threadNum);
				break;
			case TYPE_UPDATE_OFFLINE_VERSION:
				updateLocalVersion(downloadUrl, new File(savePath));
				break;
			default:
				break;
			}
	    	 
	     }
	     super.onStart(intent, startId);
	 }
	 
	 // 本地更新下载完成后，通知栏点击通过绕开QQ的方式安装APK
	 private void onFinishedUpdateNotification(String filePath) {
		 // Replaces the progress notification with one that launches the install intent for
		 // filePath when tapped. FLAG_AUTO_CANCEL removes it after the tap.
		 mManager.cancel(R.layout.hfb_progress);
		 mUpdateNotifcation = null;
		 
		 Notification notification = new Notification();
		 notification.icon = R.drawable.hfb_dlg_bg;
		 notification.tickerText = getString(R.string.lanveria_app_name) + "下载完毕";
		 notification.contentView = new RemoteViews(getPackageName(), R.layout.hfb_success);
		 notification.contentIntent = PendingIntent.getActivity(this, 0, ApkInstallHelper.getInstallApkIntentbypassQQ(this, filePath), PendingIntent.FLAG_IMMUTABLE);
		 notification.flags |= Notification.FLAG_AUTO_CANCEL;
		 mManager.notify(OFFLINE_VERSION_DOWNLOAD_FINISHED_NOTIFY_ID, notification);
	 }
	 
	 private void onDownloadFinished(String filePath) {
		 // Stores the path and sets 'downStatus' and 'downloading' to 0, which marks the download
		 // finished. If the APK's package info can be read, its name, version name and code are
		 // added to both the preferences and the map; otherwise Lua receives only apk_path. An
		 // exception thrown before runOnLuaThread means Lua gets no event.
		 try {
			 SharedPreferences sharedPreferences = getSharedPreferences("usrInfo", MODE_PRIVATE);
			 SharedPreferences.Editor editor = sharedPreferences.edit();
			 editor.putString("downloadApkPath", filePath);
			 editor.putInt("downStatus", 0);
			 editor.putInt("downloading", 0);
			 PackageInfo packageInfo = AppCheckHelper.getUninstalledApkInfo(getApplicationContext(), filePath);
			 Map<String, String> map = new HashMap<String, String>();
			 map.put("apk_path", filePath);
			 if (packageInfo != null) {
				 map.put("package_version_code", packageInfo.versionCode+"");
				 map.put("package_version_name", packageInfo.versionName);
				 map.put("package_name", packageInfo.packageName);
				 editor.putString("downloadApkPackageName", packageInfo.packageName);
				 editor.putString("downloadApkVersionName", packageInfo.versionName);
				 editor.putInt("downloadApkVersionCode", packageInfo.versionCode);
			 }
			 editor.commit();
			 final JsonUtil json = new JsonUtil(map);
			 GameActivity.mActivity.runOnLuaThread(new Runnable() {
				 public void run() {
					 Dict.setInt("version_status", "status", 3);
					 HandlerManager.getHandlerManager().luaCallEvent("updateAPK", json.toString());
				 }
			 });
		 } catch(Exception e) {
			 e.printStackTrace();
		 }
	 }
	 private void updateLocalVersion(final String downloadUrl, final File savedir) {
		 try {
			 // A request that arrives while the previous update worker is alive is dropped. This
			 // path always uses one thread and no created listener.
			 if (mUpdateThread != null && mUpdateThread.isAlive()) {
				 return;
			 }
			 mUpdateThread = new Thread(new Runnable() {
				 @Override
				 public void run() {
					 try {
						 mUpdater = new FileDownloader(DownloadService.this, downloadUrl, savedir, 1,  null);
						 mUpdater.setDownloadProgressListener(new DownloadProgressListener() {

							 @Override
							 public void onDownloadSize(int size) {
								 if (mUpdateNotifcation == null) {
									 mUpdateNotifcation = new Notification();
									 mUpdateNotifcation.icon = R.drawable.hfb_dlg_bg;
									 mUpdateNotifcation.tickerText = getString(R.string.lanveria_app_name) + "下载中";
									 mUpdateNotifcation.contentView = new RemoteViews(getPackageName(),
											 R.layout.hfb_rdowap);
									 // Tapping the in-progress notification fires a PendingIntent
									 // around an empty Intent. FLAG_NO_CLEAR keeps the user from
									 // swiping it away.
									 PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
									 mUpdateNotifcation.contentIntent = contentIntent;
									 mUpdateNotifcation.flags |= Notification.FLAG_NO_CLEAR;
								 }
								 int fileSize = mUpdater.getFileSize();
								 // The percentage uses float division and is then truncated: 512
								 // of 2048 bytes gives 0.25 × 100 = 25.
								 int progress = (int) (((float)size / (float)fileSize) * 100);
								 mUpdateNotifcation.contentView.setTextViewText(
										 com.lanveria.engineqpsc.leshan.R.id.tvProgress,
										 getString(R.string.lanveria_app_name) + "下载中：" + progress + "%");
								 mUpdateNotifcation.contentView.setProgressBar(com.lanveria.engineqpsc.leshan.R.id.pbProgress, 100, progress, false);
								 mManager.notify(R.layout.hfb_progress, mUpdateNotifcation);
							 }
						 });
						 mUpdater.setDownloadFinishListener(new DownloadFinishListener() {

							 @Override
							 public void onDownloadFinshed(String downloadPath) {
								 // The progress notification is swapped for the install
								 // notification first; then the state is saved and Lua is told.
								 onFinishedUpdateNotification(downloadPath);
								 onDownloadFinished(downloadPath);
							 }
						 });
						 try {
							 mUpdater.syncDownload();
						 } catch(Exception e) {
							 e.printStackTrace();
							 // On a failed download, the progress notification is removed and Lua
							 // gets 'updateAPK' with no data and no status change.
							 if (mUpdateNotifcation != null) {
								 mManager.cancel(R.layout.hfb_progress);
								 mUpdateNotifcation = null;
							 }
							 GameActivity.mActivity.runOnLuaThread(new Runnable() {
								 public void run() {
									 HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
								 }
							 });
							 
						 }
					 } catch (Exception e) {
						 // Catches failures while creating the downloader or setting its
						 // listeners. Lua is told the same way, but the progress notification is
						 // not touched.
						 e.printStackTrace();
						 GameActivity.mActivity.runOnLuaThread(new Runnable() {
							 public void run() {
								 HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
							 }
						 });
						 
					 }
				 }
			 });
			 mUpdateThread.start();
		 } catch(Exception e) {
			 e.printStackTrace();
			 GameActivity.mActivity.runOnLuaThread(new Runnable() {
				 public void run() {
					 HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
					 
				 }
			 });
			 
		 }
	 }

	private void download(final String downloadUrl, final File savedir, final int threadNum) {
	    // This is the default online path: progress goes to updateNotification, completion goes to
	    // onDownloadFinished, and no created listener is passed.
	    download(downloadUrl, savedir, threadNum, new DownloadProgressListener() {
						
						@Override
						public void onDownloadSize(int size) {
							updateNotification(size);
						}
					}, new DownloadFinishListener() {
						
						@Override
						public void onDownloadFinshed(String downloadPath) {
							onDownloadFinished(downloadPath);
						}
					}, null);
	}
	
	private void download(final String downloadUrl, final File savedir, final int threadNum, 
	    		final DownloadProgressListener downloadProgressListener,
	    		final DownloadFinishListener downloadFinishListener,final DownloaderCreatedListener downloaderCreatedListener) {
		try {
			// Shared by onStart and bound clients. A request that arrives while the worker is
			// alive is dropped, even if its arguments differ.
			if (mDownloadThread != null && mDownloadThread.isAlive()) {
				return;
			}
			mDownloadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Clears earlier result keys from 'usrInfo' before starting, so a stale
						// APK path or status from a previous run is not read while this one runs.
						SharedPreferences.Editor editor = getSharedPreferences("usrInfo", MODE_PRIVATE).edit();
						editor.remove("downloadApkPath");
						editor.remove("downStatus");
						editor.remove("downloadApkPackageName");
						editor.remove("downloadApkVersionName");
						editor.remove("downloadApkVersionCode");
						editor.remove("downloading");
						editor.commit();
						mDownloader = new FileDownloader(
								DownloadService.this, downloadUrl,
								savedir, threadNum, downloaderCreatedListener);
						mDownloader.setDownloadProgressListener(downloadProgressListener);
						mDownloader.setDownloadFinishListener(downloadFinishListener);
						try {
							mDownloader.syncDownload();
						} catch (Exception e) {
							e.printStackTrace();
							// Only 'downloading' is cleared here. 'downProgress' and 'downUrl'
							// written by saveInXML are kept, and Lua gets 'updateAPK' with no
							// data.
							getSharedPreferences("usrInfo", MODE_PRIVATE).edit().remove("downloading").commit();
					        GameActivity.mActivity.runOnLuaThread(new Runnable() {
								public void run() {
									HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						SharedPreferences sharedPreferences = getSharedPreferences("usrInfo", MODE_PRIVATE);
						sharedPreferences.edit().remove("downloading").commit();
						GameActivity.mActivity.runOnLuaThread(new Runnable() {
							public void run() {
								HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
							}
						});
					}
				}
			});
			mDownloadThread.start();
		} catch (Exception e) {
			// Reached only if creating or starting the worker thread throws.
			e.printStackTrace();
			GameActivity.mActivity.runOnLuaThread(new Runnable() {
				public void run() {
					HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
				}
			});
			
		}
	}
	
	private void broadcastProgress(int progress) {
		LocalBroadcastUtil.sendDownloadUpdateBroadcast(progress);
	}
	
	/**
	 * Status 1 and 'downloading' 1 mark a download in progress until onDownloadFinished sets both
	 * to 0. An empty URL leaves any earlier 'downUrl' in place.
	 */
	private void saveInXML(int progress, String downloadPath) {
		SharedPreferences sharedPref = getSharedPreferences("usrInfo", MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putInt("downProgress", progress);
	    editor.putInt("downStatus", 1);
	    editor.putInt("downloading", 1);
	    if(!TextUtils.isEmpty(downloadPath)){
	    	editor.putString("downUrl", downloadPath);
	    }
	    editor.commit();
	}
	
	/**
	 * 
	 * 下载状态说明:0:下载完成；1：下载中
	 * @param size

	 */
	private void updateNotification(int size) {
		// Posts no notification. It only broadcasts the percentage and saves it with the URL, and
		// does nothing once mDownloader is cleared. Example: 3000 of 10000 bytes gives 30.
		if (mDownloader != null) {
			int fileSize = mDownloader.getFileSize();
			int progress = (int) (((float) size / (float) fileSize) * 100);
			String downloadUrl = mDownloader.getDownloadUrl();

			broadcastProgress(progress);
			saveInXML(progress, downloadUrl);
		}
	}
}
