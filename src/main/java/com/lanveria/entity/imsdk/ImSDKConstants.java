/*
 * Shared names for the IM SDK bridge: the Dict table and keys used to exchange values with the
 * game, and the message codes ImSDKHelper turns into game events.
 */
package com.lanveria.entity.imsdk;

public final class ImSDKConstants
{
	public static final String DICT_NAME = "lanveria_imsdk";
	
	public static final String KEY_SESSIONID = "sessionidPath";
	
	public static final String KEY_AUDIOPATH = "audioPath";
	
	public static final String KEY_COORD = "coordinate";
	
	public static final String KEY_CONTRACTS = "contracts";
	
	public static final String KEY_GPS = "setGps";
	
	/**
	 * 播放录音结束回调命令.
	 */
	public static final int IMSDK_CMD_PLAY_AUDIO_FINISH = 1;
	/**
	 * 录音结束回调命令.
	 */
	public static final int IMSDK_CMD_RECORD_AUDIO_FINISH = 2;
	
}
