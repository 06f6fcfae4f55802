/*
 * Plays voice files through one reused MediaPlayer, driven by PLAY_AUDIO and STOP_AUDIO messages
 * handled on the Handler's thread. The current clip's listener is kept in mListener, so stopping
 * playback or starting another clip first tells the interrupted caller its clip ended.
 * Constants.stopPlay is raised when a play request begins and lowered on completion, stop, load
 * failure or release.
 */
package com.lanveria.androidim.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;

import com.lanveria.androidim.utils.Constants;
import com.lanveria.androidim.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoicePlayService {
	private static final String TAG = "VoicePlayService";
	
	/**
	 * Listener of the clip now playing; cleared once notified so the stop and replace paths do not
	 * call it again.
	 */
	private VoicePlayCompletionListener mListener;
	private MediaPlayer mMediaPlayer;
	
	public static final int PLAY_AUDIO = 3;
	public static final int STOP_AUDIO = 4;
	
	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * created this service.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg != null)
			{
				switch (msg.what)
				{				
				case PLAY_AUDIO:
					VoiceBeanPlay request = (VoiceBeanPlay) msg.obj;
					playAudio(request.path,request.listener);
					break;
					
				case STOP_AUDIO:
					stopAudio();
					break;
				default:
					break;
				}
			}
		}

	};
	
	private void playAudio(String path,final VoicePlayCompletionListener listener){
		LogUtils.d(TAG, "开始播放录音 路径："+path);
		FileInputStream is;
		try {
			Constants.stopPlay = true;
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			// A clip still playing is stopped, its listener told it ended, and the player replaced
			// with a fresh one before the new file is loaded.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				if (mListener != null) {
					mListener.playCompletion();
					mListener = null;
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				mMediaPlayer = new MediaPlayer();
			}
			mListener = listener;
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			is = new FileInputStream(new File(path));
			mMediaPlayer.setDataSource(is.getFD());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// reset in this callback returns the player to idle, so the next playAudio reuses it
			// without building a new one.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtils.d(TAG, "播放完毕");
					mp.stop();
					mp.reset();
					mListener = null;
					if(listener!= null){
						listener.playCompletion();
					}
					Constants.stopPlay = false;
				}
			});

		}catch (IOException e) {
			e.printStackTrace();
			// A failed setDataSource or prepare leaves the player in its error state; reset makes
			// it usable for the next clip.
			mMediaPlayer.reset();
			mListener = null;
			if(listener!= null){
				listener.playCompletion();
			}
			Constants.stopPlay = false;
		}
		
	}
	
	private void stopAudio() {
		LogUtils.d(TAG, "停止播放录音");
		if (mMediaPlayer != null) {
			// Only a clip that is actually playing has its listener notified; otherwise only the
			// flag is cleared.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				if (mListener != null) {
					mListener.playCompletion();
					mListener = null;
				}
			}
			Constants.stopPlay = false;
		}
	}
	
	public Handler getVoiceHandler() {
		return mHandler;
	}
	
	public void release() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Constants.stopPlay = false;
	}
}
