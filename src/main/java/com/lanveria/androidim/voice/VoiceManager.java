/*
 * Single entry point for voice recording and playback, owning one VoiceService and one
 * VoicePlayService. Play, stop-play and start-record requests are posted to those services'
 * handlers and so run on their looper thread, while stopRecord and release are called directly on
 * the caller's thread.
 */
package com.lanveria.androidim.voice;

import android.os.Message;

public class VoiceManager {	
	
	private static VoiceManager mInstance; // 只允许一个录音
	private static byte[] mLock = new byte[0];
	
	private VoiceService mVoiceService;
	private VoicePlayService mVoicePlayService;

	private VoiceManager() {
		init();
	}

	/**
	 * The first call builds both services, whose no-argument Handlers bind to this thread's
	 * Looper, so it must come from a thread that has one.
	 */
	public static VoiceManager getInstance() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new VoiceManager();
			}
		}
		return mInstance;
	}
	

	private void init() {
		mVoiceService = new VoiceService();
		mVoicePlayService = new VoicePlayService();
	}
	

	


	public void playAudio(String path,VoicePlayCompletionListener listener) {
		VoiceBeanPlay request = new VoiceBeanPlay(path,listener);
		Message msg = mVoicePlayService.getVoiceHandler().obtainMessage(VoicePlayService.PLAY_AUDIO);
		msg.obj = request;
		msg.sendToTarget();
	}
	
	
	public void stopAudio() {
		mVoicePlayService.getVoiceHandler().sendEmptyMessage(VoicePlayService.STOP_AUDIO);
	}
	
		
	public void release() {
		if (mVoiceService != null)
			mVoiceService.release();
		
		if (mVoicePlayService != null)
			mVoicePlayService.release();
	}	
	
	/**
	 * recordTime is in seconds; VoiceService turns it into the recorder's maximum duration, so 60
	 * gives 60000 ms.
	 */
	public void startRecord(RecordOnCompleleListener listener,int recordTime ) {	
		Message m = mVoiceService.getVoiceHandler().obtainMessage(VoiceService.START_RECORD);
			m.arg1= recordTime;
			m.obj = listener;
			m.sendToTarget();		
	}
	
	/**
	 * Runs synchronously and blocks the caller for at least the 500 ms sleep inside
	 * VoiceService.stopRecord.
	 */
	public void stopRecord(RecordOnCompleleListener listener) {
		mVoiceService.stopRecord(listener);	
	}
}
