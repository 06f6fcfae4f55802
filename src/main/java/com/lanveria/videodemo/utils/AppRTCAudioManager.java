package com.lanveria.videodemo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Sets the phone's audio up for a voice call while the room is open, and puts it back on close().
 * A plugged headset takes the sound off the speaker; onStateChange runs on every such change.
 */
public class AppRTCAudioManager {
	private final Context mContext;
	private final Runnable mOnStateChange;
	private final AudioManager mAudioManager;
	private boolean mInitialized = false;
	private int mSavedMode;
	private boolean mSavedSpeaker;
	private boolean mSavedMicMute;
	private BroadcastReceiver mHeadsetReceiver;

	public static AppRTCAudioManager create(Context context, Runnable onStateChange) {
		return new AppRTCAudioManager(context, onStateChange);
	}

	private AppRTCAudioManager(Context context, Runnable onStateChange) {
		mContext = context;
		mOnStateChange = onStateChange;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void init() {
		// A second init would overwrite the saved settings with the call settings, and close()
		// could then not restore the originals.
		if (mInitialized) {
			return;
		}
		// Saved before anything is changed, so close() puts back exactly what was there.
		mSavedMode = mAudioManager.getMode();
		mSavedSpeaker = mAudioManager.isSpeakerphoneOn();
		mSavedMicMute = mAudioManager.isMicrophoneMute();
		mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		mAudioManager.setMicrophoneMute(false);
		mHeadsetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Extra "state" 0 means unplugged, so sound goes back to the speaker; any plugged
				// headset turns the speaker off.
				mAudioManager.setSpeakerphoneOn(intent.getIntExtra("state", 0) == 0);
				if (mOnStateChange != null) {
					mOnStateChange.run();
				}
			}
		};
		// ACTION_HEADSET_PLUG is sticky, so registering also delivers the current headset state at
		// once and sets the speaker.
		mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		mInitialized = true;
	}

	public void close() {
		if (!mInitialized) {
			return;
		}
		// The receiver goes first, so a late plug event can't change the speaker after it has been
		// restored.
		mContext.unregisterReceiver(mHeadsetReceiver);
		mHeadsetReceiver = null;
		mAudioManager.setSpeakerphoneOn(mSavedSpeaker);
		mAudioManager.setMicrophoneMute(mSavedMicMute);
		mAudioManager.setMode(mSavedMode);
		mAudioManager.abandonAudioFocus(null);
		mInitialized = false;
	}
}
