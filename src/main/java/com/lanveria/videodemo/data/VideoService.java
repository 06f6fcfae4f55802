/*
 * Runs one process-wide video service that owns a VideoUDP socket and a background thread sending
 * a five-byte zero-filled heartbeat through ApiUtils.SendVideoData every 30 seconds. startService
 * creates the instance once under a lock. getInstance returns null until then and again after
 * release.
 */
package com.lanveria.videodemo.data;

import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.LogUtils;

public class VideoService {
	private static final String TAG = "VideoService";
	private static VideoService mInstance = null;
	private static byte[] mLock = new byte[0];

	private VideoUDP mVideoUDP;
	private Thread mHearBeatThread = null;
	private boolean bBeating = false;

	public VideoService() {
		mVideoUDP = new VideoUDP();
		this.mHearBeatThread = new Thread(new VideoHearBeatThread());
		this.mHearBeatThread.setName("VideoHearBeatThread");
		this.mHearBeatThread.start();
	}

	public static VideoService getInstance() {
		return mInstance;
	}

	public static void startService() {
		if (null == mInstance) {
			synchronized (mLock) {
				if (null == mInstance) {
					mInstance = new VideoService();
				}
			}
		}
	}

	public void release() {
		LogUtils.e(TAG, "关闭视频UDP连接，释放资源");
		// Clearing the instance lets a later startService build a fresh service.
		mInstance = null;
		// The heartbeat thread exits when its current 30-second sleep ends.
		bBeating = false;
		if (null != mVideoUDP) {
			mVideoUDP.Release();
		}
	}

	class VideoHearBeatThread implements Runnable {
		@Override
		public void run() {
			try {
				bBeating = true;
				while (bBeating) {

					byte[] btData = new byte[5];
					ApiUtils.SendVideoData(btData, 1, 0, 0L, 1, 0, 0);

					Thread.sleep(30 * 1000);
				}
			} catch (Exception e) {
			}
		}
	}
}
