/*
 * Shared audio settings, 8 kHz mono 16-bit PCM from the microphone, read by AudioPlayer.
 */
package com.lanveria.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioConfig {
	// 采样率
	public static final int SAMPLERATE = 8000;
	// 音频来源设备
	public static final int AUDIO_RESOURCE = MediaRecorder.AudioSource.MIC;
	// 录音通道
	public static final int RECORDER_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	// 音频格式
	public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	// 播放器通道
	public static final int PLAYER_CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;

}
