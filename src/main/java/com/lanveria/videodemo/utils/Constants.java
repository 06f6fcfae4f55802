/*
 * Gathers the app's shared integer codes for audio and video modes, status results and
 * notifications, playback switches and frame settings, next to mutable static flags that any class
 * can read and change. Two helpers come at the end: getNowTime formats the current local time as
 * text, and isH264iFrame decides from the first two bytes of an H.264 payload whether it starts a
 * key frame.
 */
package com.lanveria.videodemo.utils;

import android.text.format.Time;

public class Constants {

	public static final String strCGIURL = "http://audio-service.example/dir/audio_dir.php";
	public static final String strPREURL = "http://audio-service.example/dir/audio_dir_pre.php";
	public static final String strTestURL = "http://audio-service.example/dir/audio_dir_test.php"; //测试

	/**
	 * Holds the same address and port as CacheRef's default mIP and mPort, but as separate copies,
	 * so changing one leaves the other as it was.
	 */
	public static final String AUDIO_IP = "203.0.113.43";
	public static final int PORT = 19911; 

	// 语音编码方式
	public final static int voice_amr = 0;
	/**
	 * Voice codes take 0 to 3 and resolution codes 4 to 6, so one int can hold either kind without
	 * a clash. The combined codes use 7 to 10, with AMR at 7 and 9 and AAC at 8 and 10.
	 */
	public final static int voice_aac = 1;
	public final static int voice_all = 2;
	public final static int voice_disable = 3;

	// 视频分辨率
	public final static int video_192_144 = 4;
	public final static int video_320_240 = 5;
	public final static int video_disable = 6;
	
	// 视频配网
	public final static int amr_video_192_144 = 7;
	public final static int amr_video_320_240 = 9;
	public final static int aac_video_192_144 = 8;
	public final static int aac_video_320_240 = 10;
	
	// 待机结果
	public final static int APPLY_MIC_FAILED = 2;
	/**
	 * The mic, view, service, login, room, WebRTC, audio-control and headset codes in this file
	 * all have different values, so any two can be told apart in one int field. Value order does
	 * not follow declaration order; for example, CHANGE_VIDEOVIEW1 is 6 while ADD_VIDEOVIEW1 is 5.
	 */
	public final static int APPLY_MIC_SUCCESS = 1;
	public final static int DOWN_MIC_FAILED = 4;
	public final static int DOWN_MIC_SUCCESS = 3;
	public final static int CHANGE_VIDEOVIEW1 = 6;
	/**
	 * Each of the seven video slots gets a view-add, a view-change, a service-add and a
	 * service-change code, numbered 1 to 7 like CacheRef's slots and decoder services.
	 */
	public final static int ADD_VIDEOVIEW1 = 5;
	public final static int ADD_VIDEOSERVICE1 = 7;
	public final static int CHANGE_VIDEOSERVICE1 = 8;

	public final static int ADD_VIDEOVIEW2 = 9;
	public final static int CHANGE_VIDEOVIEW2 = 16;
	public final static int ADD_VIDEOSERVICE2 = 17;
	public final static int CHANGE_VIDEOSERVICE2 = 18;

	public final static int ADD_VIDEOVIEW3 = 19;
	public final static int CHANGE_VIDEOVIEW3 = 20;
	public final static int ADD_VIDEOSERVICE3 = 21;
	public final static int CHANGE_VIDEOSERVICE3 = 22;

	public final static int ADD_VIDEOVIEW4 = 23;
	public final static int CHANGE_VIDEOVIEW4 = 24;
	public final static int ADD_VIDEOSERVICE4 = 25;
	public final static int CHANGE_VIDEOSERVICE4 = 32;
	
	public final static int ADD_VIDEOVIEW5 = 33;
	public final static int CHANGE_VIDEOVIEW5 = 34;
	public final static int ADD_VIDEOSERVICE5 = 35;
	public final static int CHANGE_VIDEOSERVICE5 = 36;

	public final static int ADD_VIDEOVIEW6 = 37;
	public final static int CHANGE_VIDEOVIEW6 = 38;
	public final static int ADD_VIDEOSERVICE6 = 39;
	public final static int CHANGE_VIDEOSERVICE6 = 40;
	
	public final static int ADD_VIDEOVIEW7 = 41;
	public final static int CHANGE_VIDEOVIEW7 = 48;
	public final static int ADD_VIDEOSERVICE7 = 49;
	public final static int CHANGE_VIDEOSERVICE7 = 50;
	
	public final static int CHANGE_VIDEOSERVICE = 65;
	public final static int BLUETOOTH_INIT_SUCC = 66;
	public final static int LOGIN_ROOM_ERROR = 64; 
	public final static int RELOGIN_ROOM_ERROR = 67;
	public final static int DOWN_MIC_NOTIFY = 68;// 掉麦
	public final static int UP_MIC_NOTIFY = 69;// 补麦
	public final static int OPEN_AUDIO_SUCCESS = 70;// 开启语音成功
	public final static int SHUTDOWN_AUDIO_SUCCESS = 71;// 关闭语音成功
	public final static int OPEN_VIDEO_SUCCESS = 72;// 开启视频成功
	public final static int SHUTDOWN_VIDEO_SUCCESS = 73;// 关闭视频成功
	public final static int OPEN_AUDIO_ERROR = 80;// 开启语音失败
	public final static int SHUTDOWN_AUDIO_ERROR = 81;// 关闭语音失败
	public final static int OPEN_VIDEO_ERROR = 82;// 开启视频失败
	public final static int SHUTDOWN_VIDEO_ERROR = 83;// 关闭视频失败
	public final static int INIT_FAILED= 84; //初始化失败
	public final static int INIT_SUCC= 85; //初始化成功
	public final static int ON_THE_MIC = 86; //已经在麦上
	public final static int ERROR_MIC = 87; //还没申请麦
	public final static int NET_WORK_CHANGE = 88; //网络发生变化
	public final static int RECONN_COMMAND = 89; //重连指令
	public final static int APPLY_MIC_FAILED_EXT = 56;//已经到大闹天宫了
	
	// 音频编码类型
	public static final int audio_code_mode_spx = 0;
	/** @brief 音频编码模式 1:ilbc 0:speex */
	public static final int audio_code_mode_ilbc = 1;
	
	/**
	 * This and the other non-final statics are process-wide state that any class can rewrite; the
	 * values shown here hold only until the first write.
	 */
	public static long audio_play_time_stamp = 0L;
	/** @brief 视频方向 0:default 1:H(低) 2:V(高) */
	public static int iVedioRatio = 0;
	/** @brief 视频方向 */
	public static final int ORI_V = 1; // 横屏
	public static final int ORI_H = 2; // 竖屏

	public static final int iDefaultW = 320;
	public static final int iDefaultH = 240;

	public static final int version_release = 0;// 正式版
	public static final int version_pre_release = 1;// 预上线
	public static final int version_test = 2;//测试
	public static final int version = 10; // 版本号

	/**
	 * Starts at 8, equal to Frame_wifi and to CacheRef's mFrameValue defaults.
	 */
	public static int frame_value = 8;
	public static final int Frame_352_288 = 0; 
	public static final int Frame_640_480 = 1;
	public static final int Frame_mobile_net = 4;
	public static final int Frame_wifi = 8;
	
	public static final int CON_SUCC = 57; //连接service成功
	public static final int LOGIN_S_AUDIO_N_VIDEO_ROOM = 52; //登陆房间-语音房-不开视频
	public static final int LOGIN_S_AUDIO_M_VIDEO_ROOM = 53; //登陆房间-语音房-开视频
	public static final int LOGIN_M_AUDIO_N_VIDEO_ROOM = 54; //登陆房间-多人房-不开视频
	public static final int LOGIN_M_AUDIO_M_VIDEO_ROOM = 55; //登陆房间-多人房-开视频
	
	public static final int ENTER_ROOM_NOTIFY = 96; //进入房间成功
	public static final int LEAVE_ROOM_NOTIFY = 51; //退出房间成功
	
	public static final int WEBRTC_AUDIO_LEAVE = 98;//webrtc语音离开房间
	public static final int WEBRTC_AUDIO_IN_INFO = 97;//webrtc语音
	public static final int WEBRTC_VIDEO_IN_INFO = 99;//webrtc视频
	public static final int WEBRTC_VIDEO_LEAVE = 100;//webrtc视频离开房间
	
	public static boolean loginRoom = false; //连接audio-server并且连接audio-room 标记

	public static boolean isOnRecontentAccess = false;

	public static int iSpeakingUID = 0; //当前说话者的UID

	public static boolean bSupport2G = false; //是否支持2G说话功能
	
	public static boolean isCanPlayAudio = true;

	/**
	 * Defaults to audio_code_mode_ilbc (1); the other choice is audio_code_mode_spx (0).
	 */
	public static int audio_code_mode = audio_code_mode_ilbc; //音频编码模式
	
	//播放开关
	public final static int open_audio = 0x01;
	/**
	 * The playback switch values 1 to 4 overlap APPLY_MIC_SUCCESS through DOWN_MIC_FAILED, so the
	 * two sets cannot share one field without ambiguity.
	 */
	public final static int close_audio = 0x02;
	public final static int open_video = 0x03;
	public final static int close_video = 0x04;
	
	public static boolean bOpenAudio = true; //开下麦 
	public static boolean bOpenVideo = true; //开下麦
	
	public static final int AUDIO_CONTROL_SILENCE_SUCC = 102; //禁言成功
	public static final int AUDIO_CONTROL_SPEAK_SUCC = 103; //开麦成功
	public static final int AUDIO_CONTROL_FAILED = 104; //开关麦失败
	public static final int AUDIO_CONTROL_NOTIFY = 105; //开关麦通知
	
	public static final int PLAYER_AUDIO_INFO = 112; //PlayerAudioInfo
	public static final int HEAD_SET_NOT_CONNECT = 113; //耳机断开
	public static final int HEAD_SET_CONNECT = 114; //耳机连接
	
	public static final int WEBRTC_VIDEO_INIT = 101; //webrtc初始化
	
	/*************************************************************************
	 * 获取系统当前时间
	 * 
	 * @return
	 ************************************************************************/
	public static String getNowTime() {
		// Uses local time through android.text.format.Time. Fields are appended without zero
		// padding, and Time.month counts from 0, so the month part is one below the calendar
		// month. A time of 9:05:07 comes out as 9:5:7.
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		int year = t.year;
		int month = t.month;
		int day = t.monthDay;
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-").append(month).append("-").append(day);
		sb.append(" ").append(hour).append(":").append(minute).append(":")
				.append(second);
		return sb.toString();
	}
	
	public static boolean isH264iFrame(byte[] data) {
		// data must hold at least two bytes, since both are read before any test. Sign extension
		// of the bytes does not matter, because only masked bits are compared. The low five bits
		// of the first byte give the NAL unit type. A type of 28 or 29 is a fragmentation unit,
		// which counts only when the second byte has its start bit (0x80) set and its low five
		// bits give 5, an IDR slice. A plain type 5 unit is accepted at once. Example: 0x7C 0x85
		// gives 28, start bit set, type 5, so true; 0x7C 0x05 lacks the start bit, so false.
		int header1 = data[0];
		int start = header1 & 0x1F;
		int nalType = data[1];
		int nalStart = nalType & 0x80;
		int type = nalType & 0x1F;

		if (((start == 28) || (start == 29)) && (type == 5) && (nalStart == (0x1<<7))) {
			return true;
		} else if (start == 5) {
			return true;
		}
		return false;
	}
}
