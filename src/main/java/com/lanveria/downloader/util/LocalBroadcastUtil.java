/*
 * Keeps one LocalBroadcastManager in a static field to register receivers and send in-process
 * broadcasts, with helpers for the download update action carrying an int "download_progress"
 * extra. The manager is obtained on the first register call; sendBroadcast and unregisterReceiver
 * do nothing until then, so a progress broadcast sent before any registration is dropped.
 */
package com.lanveria.downloader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastUtil {
	private static final String TAG = LocalBroadcastUtil.class.getSimpleName();
	public final static String LOCAL_DOWNLOAD_BROADCAST_ACTION_UPDATE = "com.lanveria.download.UPDATE";
	/**
	 * Obtained with the Context of the first register call and kept for later calls.
	 */
	private static LocalBroadcastManager mManager = null;

	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
		if (mManager == null) {
			mManager = LocalBroadcastManager.getInstance(context);
		}
		mManager.registerReceiver(receiver, intentFilter);
	}
	
	public static void registerDownloadUpdateReceiver(Context context, BroadcastReceiver receiver) {
		if (mManager == null) {
			mManager = LocalBroadcastManager.getInstance(context);
		}
		IntentFilter iFilter = new IntentFilter();  
		iFilter.addAction(LOCAL_DOWNLOAD_BROADCAST_ACTION_UPDATE);           //监听下载进度更新  
		mManager.registerReceiver(receiver, iFilter);
	}
	
	public static void sendBroadcast(Intent intent) {
		if (mManager != null) {
			mManager.sendBroadcast(intent);
		}
	}
	
	/**
	 * Receivers registered through registerDownloadUpdateReceiver read the percentage from the
	 * "download_progress" extra.
	 */
	public static void sendDownloadUpdateBroadcast(int downloadPercent) {
		Intent intent = new Intent(LOCAL_DOWNLOAD_BROADCAST_ACTION_UPDATE);       //发送下载进度更新  
		intent.putExtra("download_progress", downloadPercent);
		sendBroadcast(intent);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		if (mManager != null) {
			mManager.unregisterReceiver(receiver);
		}
	}
	
}
