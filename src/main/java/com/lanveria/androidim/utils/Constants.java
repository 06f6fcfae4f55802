/*
 * Static settings for the voice code: the app folder on external storage, the voice temp subfolder
 * below it, message codes and a playback flag.
 */
package com.lanveria.androidim.utils;

import android.os.Environment;

public class Constants {
	final public static String IM_PATH_NAME = "/im";
	//语音临时文件
	public final static String DIR_VOICE_CHAT_TEMP="/data/voice_chat_temp";
	public final static  int PLAY_FININ = 1; //播放完毕
	public final static  int RECORD_FININ = 2; //录音完毕
	/**
	 * VoicePlayService sets this true when a play request begins and false when playback ends,
	 * stops, fails to open or is released.
	 */
	public static boolean stopPlay = false;//播放停止标识
	public static String IM_PATH = Environment.getExternalStorageDirectory().toString()+IM_PATH_NAME;
}
