/*
 * Runs one process-wide audio service that owns an AudioUDP socket and a background thread sending
 * a five-byte zero-filled heartbeat through ApiUtils.SendAudioData every 30 seconds. startService
 * creates the instance once under a lock. getInstance returns null until startService runs and
 * again after release.
 */
package com.lanveria.videodemo.data;

import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.LogUtils;

public class AudioService {
	private static final String TAG = "AudioService";
	private static AudioService mInstance = null;
	private static byte[] mLock = new byte[0];

	private AudioUDP mAudioUDP;
	private Thread mHearBeatThread = null;
	private boolean bBeating = false;

	public AudioService() {
		mAudioUDP = new AudioUDP();
		this.mHearBeatThread = new Thread(new AudioHearBeatThread());
		this.mHearBeatThread.setName("AudioHearBeatThread");
		this.mHearBeatThread.start();
	}

	public static AudioService getInstance() {
		return mInstance;
	}

	public static void startService() {
		if (null == mInstance) {
			synchronized (mLock) {
				if (null == mInstance) {
					mInstance = new AudioService();
				}
			}
		}
	}

	public void release() {
		LogUtils.e(TAG, "关闭音频UDP连接，释放资源");
		// Clearing the instance first lets a later startService build a fresh service with a new
		// socket.
		mInstance = null;
		// The heartbeat thread sees this only when its current 30-second sleep ends, and then
		// exits without sending again.
		bBeating = false;
		if (null != mAudioUDP) {
			mAudioUDP.Release();
		}
	}

	class AudioHearBeatThread implements Runnable {
		@Override
		public void run() {
			try {
				bBeating = true;
				while (bBeating) {

					byte[] btData = new byte[5];
					ApiUtils.SendAudioData(btData, 0L);

					Thread.sleep(30 * 1000);
				}
			} catch (Exception e) {
			}
		}
	}
}
