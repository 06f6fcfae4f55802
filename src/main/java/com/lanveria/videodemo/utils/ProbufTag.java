/*
 * Pairs each known message type name with an integer code, and GetMessageName turns a name into
 * its code so callers can switch on an int instead of a string. The match ignores case and tries
 * the names one after another; since the names all differ, the order of the checks does not change
 * the result. A name that matches none of them gives 0, which no constant here uses, so 0 acts as
 * the unknown value.
 */
package com.lanveria.videodemo.utils;

public class ProbufTag {
	public static final String LOGIN_RESPONSE_VALUE = "LoginVideoRoomResponse";
	public static final int LOGIN_RESPONSE = 1;

	public static final String VEDIO_NOTIFY_VALUE = "VideoNotify";
	public static final int VEDIO_NOTIFY = 2;

	public static final String ENTER_ROOM_NOTIFY_VALUE = "EnterRoomNotify";
	public static final int ENTER_ROOM_NOTIFY = 3;

	public static final String LEAVE_ROOM_NOTIFY_VALUE = "LeaveRoomNotify";
	public static final int LEAVE_ROOM_NOTIFY = 4;

	public static final String UP_MIC_REPONSE_VALUE = "UpMicResponse";
	public static final int UP_MIC_REPONSE = 5;

	public static final String DOWN_MIC_REPONSE_VALUE = "DownMicResponse";
	public static final int DOWN_MIC_REPONSE = 6;

	public static final String AUDIO_NOTIFY_VALUE = "AudioNotify";
	public static final int AUDIO_NOTIFY = 7;
	
	public static final String UPMIC_NOTIFY_VALUE = "UpMicNotify";
	public static final int UPMIC_NOTIFY = 8;
	
	public static final String DOWN_NOTIFY_VALUE = "DownMicNotify";
	/**
	 * Its name string is DOWN_NOTIFY_VALUE, and GetMessageName pairs the two.
	 */
	public static final int DOWNMIC_NOTIFY = 9;
	
	// 语音控制
	public static final String MEDIA_CONTROL_RESPONSE_VALUE = "MediaControlResponse";
	/**
	 * Codes jump from 9 to 16 here; within this class the values only need to be distinct.
	 */
	public static final int MEDIA_CONTROL_RESPONSE = 16;
	
	public static final String AUDIO_CONTROL_NOTIFY_VALUE = "NotifyAudioCtrol";
	public static final int AUDIO_CONTROL_NOTIFY = 17;
	
	public static final String AUDIO_CONTROL_RESPONSE_VALUE = "AudioCtrolResponse";
	public static final int AUDIO_CONTROL_RESPONSE = 18;
	
	/**
	 * Passing null throws NullPointerException, because equalsIgnoreCase is called on the
	 * argument; for example "videonotify" returns 2.
	 */
	public static int GetMessageName(String messagename){
		if (messagename.equalsIgnoreCase(LOGIN_RESPONSE_VALUE)) {
			return LOGIN_RESPONSE;
		}
		if (messagename.equalsIgnoreCase(VEDIO_NOTIFY_VALUE)) {
			return VEDIO_NOTIFY;
		}
		if (messagename.equalsIgnoreCase(LEAVE_ROOM_NOTIFY_VALUE)) {
			return LEAVE_ROOM_NOTIFY;
		}
		if (messagename.equalsIgnoreCase(ENTER_ROOM_NOTIFY_VALUE)) {
			return ENTER_ROOM_NOTIFY;
		}
		if (messagename.equalsIgnoreCase(UP_MIC_REPONSE_VALUE)) {
			return UP_MIC_REPONSE;
		}
		if (messagename.equalsIgnoreCase(DOWN_MIC_REPONSE_VALUE)) {
			return DOWN_MIC_REPONSE;
		}
		if (messagename.equalsIgnoreCase(AUDIO_NOTIFY_VALUE)) {
			return AUDIO_NOTIFY;
		}
		if (messagename.equalsIgnoreCase(UPMIC_NOTIFY_VALUE)) {
			return UPMIC_NOTIFY;
		}
		if (messagename.equalsIgnoreCase(DOWN_NOTIFY_VALUE)) {
			return DOWNMIC_NOTIFY;
		}
		if (messagename.equalsIgnoreCase(MEDIA_CONTROL_RESPONSE_VALUE)) {
			return MEDIA_CONTROL_RESPONSE;
		}
		if (messagename.equalsIgnoreCase(AUDIO_CONTROL_NOTIFY_VALUE)) {
			return AUDIO_CONTROL_NOTIFY;
		}
		if (messagename.equalsIgnoreCase(AUDIO_CONTROL_RESPONSE_VALUE)) {
			return AUDIO_CONTROL_RESPONSE;
		}
		return 0;
	}
}
