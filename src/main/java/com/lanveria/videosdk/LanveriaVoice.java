/*
 * Drives one voice and video room session on Android. getInstance with arguments tears down any
 * previous session and builds a new one, whose constructor fetches the server address on a
 * background task. From there each step is a message through mHandler: init success opens the
 * connection, connection success logs into the room, and the login replies start the audio
 * services and are forwarded to the handler passed in by the caller. SDKlogout and Destory release
 * the audio, video and connection singletons.
 */
package com.lanveria.videosdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.data.AudioService;
import com.lanveria.videodemo.data.ClientVedio;
import com.lanveria.videodemo.data.VideoService;
import com.lanveria.videodemo.listener.AudioRoomListener;
import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.AppRTCAudioManager;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.FetchSDKParams;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.NetUtils;
import com.example.tutorial.VideoProto;
import com.example.webrtc.AudioActivity;
import com.example.webrtc.UserChannelBean;

import h264.com.VideoManager1;
import h264.com.VideoManager2;
import h264.com.VideoManager3;
import h264.com.VideoManager4;
import h264.com.VideoManager5;
import h264.com.VideoManager6;
import h264.com.VideoManager7;

public class LanveriaVoice {

	public boolean mIsBlue ;
	public int mOrientation ;
	/**
	 * A static lock, so concurrent session replacements through getInstance run one at a time.
	 */
	private static byte[] syncKey = new byte[0];
	private int mRoomType = 0;
	private AppRTCAudioManager audioManager = null;
	public int mUID = 0; // 用户id
	public int mRoomID = 0; // 房间号
	public int mVideoFrameType = 0; // 视频帧
	public static float mVol =1.0f;
	public static int mVersionTag;
	public int mAppId;
	public Activity mActivity;
	public Handler mMessageHandler;
	public int mNetWorkType = 0;
	public static LanveriaVoice mInstance;
	public static LanveriaVoice getInstance() {
		return mInstance;
	}

	public static LanveriaVoice getInstance(final Activity pAct, int pAppID, int pUID, int pRoomID, int pRoomType, int pFrameType, boolean bSupport2G, int pOrientation
			, boolean pIsBlue, boolean iSetOpen, boolean iSetSpeaker, int pVersionTag, Handler pMessageHandler) {
			// The previous session is torn down and its services released before the new
			// constructor runs.
			synchronized (syncKey) {
				if (mInstance != null) {
					mInstance.Destory();
				}
				mInstance = new LanveriaVoice(pAct, pAppID, pUID, pRoomID, pRoomType, 
						pFrameType, bSupport2G,pOrientation,pIsBlue,iSetOpen,iSetSpeaker,pVersionTag,pMessageHandler);
				
			}

		return mInstance;
	}
	/**
	 * Runs getSDKParams off the main thread and reports the outcome to mHandler: INIT_FAILED when
	 * it returns zero or less, and INIT_SUCC otherwise, which goes on to open the connection.
	 */
	public class GetParams extends AsyncTask<Object, Integer, Boolean>{


		@Override
		protected Boolean doInBackground(Object... arg0) {
			if (getSDKParams() <= 0) {
				mHandler.sendEmptyMessage(Constants.INIT_FAILED);
			}else {
				mHandler.sendEmptyMessage(Constants.INIT_SUCC);
			}
			return null;
		}
		
	}
	
	private void onAudioManagerChangedState() {
	}
	
	/**
	 * Closes the audio manager, releases WebRTC audio and logs out before clearing mInstance;
	 * until a new session is built, getInstance without arguments then returns null.
	 */
	public void Destory() {
		if (audioManager != null) {
			audioManager.close();
			audioManager = null;
		}
	
		if (mActivity != null) {
			mActivity = null;
		}
		if(AudioActivity.getInstance() != null){
			AudioActivity.getInstance().release();
		}
		SDKlogout();
		mInstance = null;
	}
	private LanveriaVoice(final Activity pAct, int appID, int userID, int roomID, int pRoomType, int pFrameType
			, boolean bSupport2G,int pOrientation,boolean pIsBlue, boolean iSetOpen, boolean iSetSpeaker,int pVersionTag, Handler handler) {
		mActivity = pAct;
		mAppId = appID;
		mUID = userID;
		mRoomID = roomID;
		mRoomType = pRoomType;
		mVideoFrameType = pFrameType;
		// These flags are static in Constants, so they apply process-wide and the login handlers
		// read them later.
		Constants.bSupport2G = bSupport2G;
		mOrientation = pOrientation;
		mIsBlue = pIsBlue;
		Constants.bOpenAudio = iSetOpen;
		Constants.bOpenVideo = iSetSpeaker;
		mVersionTag = pVersionTag;
		mMessageHandler = handler;

		// Set here because the handler code reads the session back through getInstance.
		mInstance = this;
		//初始化构造函数
		mNetWorkType = NetUtils.GetNetworkType(mActivity);
		// With a zero user or room id no address is fetched, so no INIT message follows and the
		// session stays idle.
		if (mUID == 0 || mRoomID == 0) {
			return;
		}
		CacheRef.getInstance().setUserID(mUID);
		new GetParams().execute("");
	}
	
	/**
	 * Field initialisers run before the constructor body, so this handler exists before GetParams
	 * can post to it. Because it is created without a Looper argument, it binds to the thread that
	 * constructs the session.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){

			
			case Constants.CON_SUCC:{
				//连接成功
				LogUtils.f("LanveriaReceiver", " 连接成功，开始登陆房间");
				try {
					int width;
					int height;
					// Frame type 0 requests 352x288 and any other value 320x240; if the login call
					// throws, the exception is swallowed and no message is sent.
					if(mVideoFrameType == 0){
						width = 352;
						height = 288;
					}else{
						width = 320;
						height = 240;
					}
					ApiUtils.loginVideoRoom(mAppId, mUID, width, height, 
							mRoomID, mRoomType, mNetWorkType, Constants.bOpenAudio, Constants.bOpenVideo);
				} catch (Exception e) {
				}
				break;
			}

			case Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM: {
				//处理登陆房间回应
				if(msg == null){
					break;
				}
				Constants.loginRoom = true;
				LogUtils.f("LanveriaReceiver", " 登陆房间成功,重新初始化 音频服务");
				
				// Network type 2 is rejected unless 2G support was enabled at construction; the
				// caller's handler then gets LOGIN_ROOM_ERROR and no audio service is started.
				if(NetUtils.GetNetworkType(mActivity) == 2 && !Constants.bSupport2G){
			    	  //当前网络为2G状态，且不支持2G
			    	  LogUtils.f("LanveriaReceiver", " 当前网络为2G状态，且不支持2G,处理为登陆失败");
			    	  mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
					  break;
			    }
					

				//重新连接成功，重新初始音频服务
				if(AudioService.getInstance() != null) {
				  AudioService.getInstance().release();
				}
				AudioService.startService();
				if(VoiceManager.getInstance() != null) {
				  VoiceManager.getInstance().release();
				}
				VoiceManager.getInstance().StartAudioPlay();
				
				mMessageHandler.sendEmptyMessage(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
				
				// Posts ON_THE_MIC to the caller's handler 1500 ms after forwarding the login,
				// with the reply's arg2 boxed into obj.
				Message message = getInstance().mMessageHandler.obtainMessage(Constants.ON_THE_MIC);
				message.obj = msg.arg2;
		    	mMessageHandler.sendMessageDelayed(message, 1500L);
				break;
			}
			case Constants.LOGIN_M_AUDIO_N_VIDEO_ROOM:{
				// 登陆房间消息返回
				if (!Constants.loginRoom) {
					Constants.loginRoom = true;
					if(AudioActivity.getInstance() != null){
					  AudioActivity.getInstance().release();
					}
					SetLoudspeakerStatus(true);
					audioManager = AppRTCAudioManager.create(mActivity, new Runnable() {
					    @Override
						public void run() {
							onAudioManagerChangedState();
						}
				    });
					LogUtils.d("LanveriaVoice", "Initializing the audio manager...");
					audioManager.init();
					AudioActivity.getInstance().startWebRtcAudio();
					
					mMessageHandler.sendEmptyMessage(Constants.LOGIN_M_AUDIO_N_VIDEO_ROOM);

				}
				break;
			}

			case Constants.LOGIN_ROOM_ERROR: {
				mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
				break;
			}

			case Constants.INIT_SUCC: {
				ClientVedio.getInstance().connectAsyn(0, CacheRef.getInstance().mIP, CacheRef.getInstance().mPort, new AudioRoomListener());
				break;
			}

			case Constants.RECONN_COMMAND: {
				ApiUtils.reconnectControlConnection();
				break;
			}
				
			case Constants.WEBRTC_AUDIO_IN_INFO: {
				//增加音频权限控制
					if(msg == null){
						break;
					}
					// msg.obj must be a PlayerInfo. Permission is true for every audio control
					// value except AUDIO_SILENCE, and the user and seat ids travel in arg1 and
					// arg2 of the forwarded message.
					VideoProto.PlayerInfo playerInfo = (VideoProto.PlayerInfo)msg.obj;
					int recordingID = playerInfo.getUserId();
					UserChannelBean channelInfo = new UserChannelBean(); 
					channelInfo.user_id = recordingID;
					AudioActivity.getInstance().addIndexWebrtcVoice(channelInfo);
					boolean audioPermission = (playerInfo.getAudioControl()) != VideoProto.AudioCtrol.AUDIO_SILENCE;
					Message message = mMessageHandler.obtainMessage(Constants.WEBRTC_AUDIO_IN_INFO);
					message.obj = audioPermission;
					message.arg1 = playerInfo.getUserId();
					message.arg2 = playerInfo.getSeatId();
					message.sendToTarget();
					break ;
				}
				
			case Constants.WEBRTC_AUDIO_LEAVE: {
				//接收到限制说话通知
					if(msg == null){
						break;
					}
					VideoProto.PlayerInfo playerInfo = (VideoProto.PlayerInfo)msg.obj;
					int closeRecordingID = playerInfo.getUserId();
					// Stops the user's WebRTC channel only when AudioActivity knows that user; the
					// permission message is forwarded either way, built as in
					// WEBRTC_AUDIO_IN_INFO.
					UserChannelBean channelInfo = AudioActivity.getInstance().getUserChannelBean(closeRecordingID);
					if(channelInfo != null) {
						AudioActivity.getInstance().stopIndexWebrtcVoice(channelInfo);
					}
					boolean audioPermission = playerInfo.getAudioControl() != VideoProto.AudioCtrol.AUDIO_SILENCE;
					Message message = mMessageHandler.obtainMessage(Constants.WEBRTC_AUDIO_LEAVE);
					message.obj = audioPermission;
					message.arg1 = playerInfo.getUserId();
					message.arg2 = playerInfo.getSeatId();
					message.sendToTarget();
				  break;
			}
			
			case 66:{
				//网络类型变化
				mMessageHandler.sendEmptyMessage(66);
				break;
			}
		   }
		}
	};
	
	/**
	 * Clears loginRoom so the next LOGIN_M reply sets up audio again. It then releases each audio,
	 * video and connection singleton that currently exists, and releases CacheRef last.
	 */
	public void SDKlogout() {
		Constants.loginRoom = false;
		if(VoiceManager.getInstance() != null) {
				VoiceManager.getInstance().release();
		}
		if(AudioService.getInstance() != null) {
				AudioService.getInstance().release();
		}
		if(VideoService.getInstance() != null) {
			    VideoService.getInstance().release();
		}
		if(VideoManager1.getInstance() != null){
			VideoManager1.getInstance().release();
		}
		if(VideoManager2.getInstance() != null){
			VideoManager2.getInstance().release();
		}
		if(VideoManager3.getInstance() != null){
			VideoManager3.getInstance().release();
		}
		if(VideoManager4.getInstance() != null){
			VideoManager4.getInstance().release();
		}
		if(VideoManager5.getInstance() != null){
			VideoManager5.getInstance().release();
		}
		if(VideoManager6.getInstance() != null){
			VideoManager6.getInstance().release();
		}
		if(VideoManager7.getInstance() != null){
			VideoManager7.getInstance().release();
		}
		
		if(ClientVedio.getInstance() != null){
		  ClientVedio.getInstance().release();
		}
		CacheRef.release();
	}
	
	public void SetLoudspeakerStatus(boolean enable) {
		AudioActivity.getInstance().SetPlayoutSpeaker(enable);
	}
	
	public int getNetWorkValue() {
		return NetUtils.GetNetworkType(mActivity);
	}
	
	/**
	 * Returns 1 after storing the host and port in CacheRef, and 0 otherwise. For "host:80" the
	 * split gives two parts, so mIP becomes host and mPort becomes 80. An empty reply, "host",
	 * "a:b:80" or an empty host or port gives 0, and a non-numeric port throws
	 * NumberFormatException out of the method.
	 */
	public int getSDKParams() {
		int ret = 0;
		LogUtils.s("xuanfu", "Tid =" + mRoomID + "appId="
				+ mAppId + "userID =" + mUID);
		String ip = FetchSDKParams.getRequest(mRoomID, mAppId, mUID);
		LogUtils.s("xuanfu", ip);

		if (ip != null && ip.length() > 0) {
			ret = 1;
		}else
		{
			ret = 0;
		 return ret;	
		}

		if (ret > 0 && ip != null && ip.length() > 0) {
			// 返回的是 ip:端口 形式的字符串, 例如 203.0.113.10:20018
			String[] hostAndPort = ip.split(":");
			if (hostAndPort != null && hostAndPort.length == 2) {
				if (hostAndPort[0] != null && hostAndPort[0].length() > 0) {
					CacheRef.getInstance().mIP = hostAndPort[0];
				} else {
					ret = 0;
					return ret;
				}

				if (hostAndPort[1] != null && hostAndPort[1].length() > 0) {
					int portInt = Integer.parseInt(hostAndPort[1]);
					CacheRef.getInstance().mPort = portInt;
				} else {
					ret = 0;
					return ret;
				}
			}else{
				ret = 0;
				return ret;
			}

		}
		return ret;
	}


	/*
	 * 发送语音权限设置
	 */
	public void setAudioControlInfo(boolean permission ) 
	{
		// With no network, the caller's handler gets AUDIO_CONTROL_FAILED and no request is sent;
		// otherwise the request carries the user id cached in CacheRef.
		NetUtils netUtils = new NetUtils(getInstance().mActivity);
		boolean netWork = netUtils.isNetWork();
		if(!netWork)
			getInstance().mMessageHandler.sendEmptyMessage(Constants.AUDIO_CONTROL_FAILED); //网络不可用
		else
		{
			ApiUtils.requestAudioControl(CacheRef.getInstance().getUserID(), permission);
		}
		
	}
	
	public void setAudioSend(boolean enable) {
		AudioActivity.getInstance().setAudioSend(enable);
	}
	
}
