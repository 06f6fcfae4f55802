/*
 * Receives raw protobuf frames from a network task and parses each into a VideoMessage. It hands
 * each one through a Handler to the thread that built this listener, where the head's body name
 * picks one handler method. Each handler parses the body into its own protobuf type and, where
 * needed, updates the shared CacheRef singleton. It then forwards the outcome as Android Messages
 * to LanveriaVoice's mHandler or mMessageHandler. The room type cached by the login response later
 * decides which WebRTC enter and leave messages go out. Exceptions are caught inside each method,
 * and a connection failure triggers a reconnect.
 */
package com.lanveria.videodemo.listener;

import android.os.Handler;
import android.os.Message;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProbufTag;
import com.lanveria.videosdk.LanveriaVoice;
import com.example.tutorial.VideoProto.AudioCtrol;
import com.example.tutorial.VideoProto.AudioCtrolResponse;
import com.example.tutorial.VideoProto.AudioNotify;
import com.example.tutorial.VideoProto.DownMicNotify;
import com.example.tutorial.VideoProto.DownMicResponse;
import com.example.tutorial.VideoProto.EnterRoomNotify;
import com.example.tutorial.VideoProto.FrameType;
import com.example.tutorial.VideoProto.LeaveRoomNotify;
import com.example.tutorial.VideoProto.LoginVideoRoomResponse;
import com.example.tutorial.VideoProto.MediaControl;
import com.example.tutorial.VideoProto.MediaControlResponse;
import com.example.tutorial.VideoProto.MessageHead;
import com.example.tutorial.VideoProto.NotifyAudioCtrol;
import com.example.tutorial.VideoProto.PlayerInfo;
import com.example.tutorial.VideoProto.ResultID;
import com.example.tutorial.VideoProto.RoomType;
import com.example.tutorial.VideoProto.UpMicNotify;
import com.example.tutorial.VideoProto.UpMicResponse;
import com.example.tutorial.VideoProto.VideoDescript;
import com.example.tutorial.VideoProto.VideoMessage;
import com.example.tutorial.VideoProto.VideoNotify;

public class AudioRoomListener implements TaskListener{

	private String TAG = "AudioRoomListener";
	private int iLastIndex = 0;
	
	/**
	 * The only what-code mParseHandler handles; any other code falls through to default and is
	 * ignored.
	 */
	private final int PARSE_WHAT = 0;
	/**
	 * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
	 * that thread needs a Looper. Every handler method below runs there, one message at a time, in
	 * the order success() posted them.
	 */
	private Handler mParseHandler = new Handler()
	{		
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case PARSE_WHAT:
				{
					VideoMessage message = (VideoMessage)msg.obj;
					// A message with a null obj or no head is dropped without any log.
					if(message!=null)
					{
						MessageHead messageHead = message.getMessageHead();
						if(null !=messageHead)
						{
							String name = messageHead.getMessageBodyName();
							// The tag for the body name picks the handler; a tag that matches no
							// case falls to default and the message is dropped.
							switch(ProbufTag.GetMessageName(name))
							{
								case ProbufTag.LOGIN_RESPONSE:
									//自己登陆房间反馈
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									getLoginAudioRoomResponse(message);
									break;
								case ProbufTag.VEDIO_NOTIFY:
									//接收到视频数据
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									getVedioNotify(message);
									break;
								case ProbufTag.ENTER_ROOM_NOTIFY:
									//接收到其他人进入房间消息
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									getEnterRoomNotify(message);
									break;
								case ProbufTag.LEAVE_ROOM_NOTIFY:
									//接收到其他退出房间消息
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									getLeaveRoomNotify(message);
									break;
								case ProbufTag.UP_MIC_REPONSE:
									//自己上麦
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									upMicResponse(message);
									break;
								case ProbufTag.DOWN_MIC_REPONSE:
									//自己下麦
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									downMicResponse(message);
									break;
								case ProbufTag.AUDIO_NOTIFY:
									//接收到音频数据
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									audioNotify(message);
									break;
								case ProbufTag.UPMIC_NOTIFY:
									//有人上麦
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									upMicNotify(message);
									break;
								case ProbufTag.DOWNMIC_NOTIFY:
									//有人下麦
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									downMicNotify(message);
									break;
								case ProbufTag.MEDIA_CONTROL_RESPONSE:
									//音视频控制结果
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									mediaControlResponse(message);
									break;
								case ProbufTag.AUDIO_CONTROL_NOTIFY:
									//广播音频控制协议
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									audioControlNotify(message);
									break;
								case ProbufTag.AUDIO_CONTROL_RESPONSE:
									//自己音频控制结果
									LogUtils.d("AudioRoomListener1", name+" "+"--");
									audioControlResponse(message);
									break;
								default:
									break;
							}
						}
					}
							
						
					break;
				}
				default:
					break;
			}
		}		
	};
		
	
	@Override
	public void release(int mode) {

	}

	@Override
	public void success(byte[] data) {

		try
		{
			// Parsing runs on the caller's thread; only the parsed object crosses to the handler
			// thread. A parse failure is logged under TAG and nothing is posted.
			VideoMessage message = VideoMessage.parseFrom(data);
			Message msg = mParseHandler.obtainMessage(PARSE_WHAT);
			// handleMessage reads only what and obj.
			msg.arg1 = 0;
			msg.obj = message;
			msg.sendToTarget();	
		}
		catch(Exception e)
		{
			LogUtils.f(TAG, "parse video proto message err");
		}
	}

	@Override
	public void failed(Exception exception, int mode) {
		// Every failure, whatever the mode, asks ApiUtils to reconnect the control connection.
		ApiUtils.reconnectControlConnection();
	}
	
	
	/**
	 * 自己登陆房间反馈
	 **/
	public void  getLoginAudioRoomResponse(VideoMessage message)
	{
		try
		{
			LoginVideoRoomResponse loginVideoRoomResponse = LoginVideoRoomResponse.parseFrom(message.getMessageBody());
			ResultID result = loginVideoRoomResponse.getResult();
			int result_code = result.getNumber();
			// ResultID number 0 is the only success path, so arg1 in every login message sent
			// below is 0.
			if(result_code == 0)
			{
				int roomid = loginVideoRoomResponse.getRoomId();
				int heartTime = loginVideoRoomResponse.getHeartBeat();
				int seatID = loginVideoRoomResponse.getSeatId();
				int audioPort = loginVideoRoomResponse.getAudioPort();
				// Ports, room ID, seat and room type are all cached before any login message is
				// posted, so receivers can read them from CacheRef.
				CacheRef.getInstance().setAudioPort(audioPort);
				int videoPort = loginVideoRoomResponse.getVideoPort();
				CacheRef.getInstance().setVideoPort(videoPort);
				int upMicroUserID = loginVideoRoomResponse.getUpMicroUserId();
				LogUtils.f("LanveriaReceiver", " 登陆房间成功,正在说话的人的ID是"+upMicroUserID);
				// The cached player list is replaced only when the server sends a non-empty list;
				// an empty list leaves the earlier one in place.
				if(loginVideoRoomResponse.getOtherPlayersList().size()!=0)
				{
					CacheRef.getInstance().setPlayInfoList(loginVideoRoomResponse.getOtherPlayersList());
				}
				CacheRef.getInstance().setRoomID(roomid);
				CacheRef.getInstance().setSeatID(seatID);
				CacheRef.getInstance().setRoomType(loginVideoRoomResponse.getRoomType());
				// Each of the four room types posts its own login code, with arg2 holding the ID
				// of the user on the mic. Any other room type still updates the cache but posts
				// nothing.
				if(loginVideoRoomResponse.getRoomType() == RoomType.S_AUDIO_N_VIDEO_ROOM)
				{
					Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
					msg.arg1 = result_code;
					msg.arg2 = upMicroUserID;
					msg.sendToTarget();
				}
				else if(loginVideoRoomResponse.getRoomType() == RoomType.S_AUDIO_M_VIDEO_ROOM)
				{
					Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM);
					msg.arg1 = result_code;
					msg.arg2 = upMicroUserID;
					msg.sendToTarget();
				}
				else if(loginVideoRoomResponse.getRoomType() == RoomType.M_AUDIO_N_VIDEO_ROOM)
				{
					// The proxy address is cached only for this room type.
					String ip = loginVideoRoomResponse.getProxyserverIp();
					int port = loginVideoRoomResponse.getProxyserverPort();
					CacheRef.getInstance().setProxyIP(ip);
					CacheRef.getInstance().setProxyServerPort(port);
					Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.LOGIN_M_AUDIO_N_VIDEO_ROOM);
					msg.arg1 = result_code;
					msg.arg2 = upMicroUserID;
					msg.sendToTarget();
					//已在房间的其他人的音频状态按其音频信息逐个通知
					if(loginVideoRoomResponse.getOtherPlayersList().size()!=0)
					{
						// Posts one PLAYER_AUDIO_INFO per other player to mMessageHandler. For two
						// players, one silenced and one not, two messages go out: obj false for
						// the silenced one and true for the other, arg1 the user ID and arg2 the
						// seat.
						for(int i=0; i<loginVideoRoomResponse.getOtherPlayersList().size(); i++) {
							//该玩家音频是否开启
							boolean result_audio = loginVideoRoomResponse.getOtherPlayersList().get(i).getAudioControl() == AudioCtrol.AUDIO_SILENCE?false:true;
							Message msg2 = LanveriaVoice.getInstance().mMessageHandler.obtainMessage(Constants.PLAYER_AUDIO_INFO);
							msg2.obj =  result_audio;
							msg2.arg1 = loginVideoRoomResponse.getOtherPlayersList().get(i).getUserId();
							msg2.arg2 = loginVideoRoomResponse.getOtherPlayersList().get(i).getSeatId();
							msg2.sendToTarget();
						}
					}

				}
				else if(loginVideoRoomResponse.getRoomType() == RoomType.M_AUDIO_M_VIDEO_ROOM)
				{
					Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.LOGIN_M_AUDIO_M_VIDEO_ROOM);
					msg.arg1 = result_code;
					msg.arg2 = upMicroUserID;
					msg.sendToTarget();
				}
			}
			else
			{	
				// A nonzero result sends only LOGIN_ROOM_ERROR and leaves CacheRef untouched.
				LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * 收到视频广播
	 * **/
	public void  getVedioNotify(VideoMessage message)
	{
		try
		{
			VideoNotify videoNotify = VideoNotify.parseFrom(message.getMessageBody());
			int recording_uid = videoNotify.getSendUserId();
			VideoDescript vedioDescript = videoNotify.getVideoDescript();
			byte[] videoByteString = videoNotify.getVideoData().toByteArray();
			
			LogUtils.f("Vedio Recv", "收到视频消息");
			LogUtils.f("Vedio Recv", "用户ID: "+recording_uid);
			LogUtils.f("Vedio Recv", "视频帧类： "+vedioDescript.getFrameVideoValue());
			LogUtils.f("Vedio Recv", "时间戳:"+vedioDescript.getTimeStamp());
			LogUtils.f("Vedio Recv", "当前帧接收时间： "+Constants.getNowTime());
			LogUtils.f("Vedio Recv", "帧类型: "+vedioDescript.getFrameType().getNumber());
			
			// Frame types numbered 3 or 4 are only logged. Every other type updates the frame
			// rate, runs the packet-order check and fills a bean.
			int vedioType = vedioDescript.getFrameType().getNumber();
			if (vedioType!=3 && vedioType!=4)
			{
				LogUtils.f("Vedio Recv", "帧分辨率类型: "+vedioDescript.getFrameVideoType());			
				LogUtils.f("Vedio Recv", "帧率: "+vedioDescript.getFrameVideoValue());
				// A static shared value, overwritten by each qualifying packet, so it holds the
				// rate of the latest one.
				Constants.iVedioRatio = vedioDescript.getFrameVideoValue();
				LogUtils.f("Vedio Recv", "帧分包数: "+vedioDescript.getFrameVideoCount());
				LogUtils.f("Vedio Recv", "帧分包序： "+vedioDescript.getFrameVideoIndex());
				
				// Must run for each such packet even when the frame is incomplete, since it
				// advances or resets iLastIndex.
				int check = CheckFrameData(vedioDescript.getFrameType(), vedioDescript.getFrameVideoIndex());
				
				VedioBean bean = new VedioBean();
				bean.timestamp = vedioDescript.getTimeStamp();
				bean.message = videoByteString;
				bean.vedioType = vedioType;
				bean.recording_uid = recording_uid;
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Returns 1 for an I-frame packet with index 0. For a P packet numbered n from 1 to 7 it
	 * returns a distinct positive code, but only when iLastIndex is n-1. Trace: I0, P1, P2 give 1,
	 * 22 and 333 and leave iLastIndex at 2. A following P4 returns -3 and resets iLastIndex to 0.
	 */
	private int CheckFrameData(FrameType type, int index)
	{
		int iVerify = 1;
		if (type == FrameType.FRAME_I)
		{
			if (index == 0) {
				iLastIndex = 0;
			} else {
				iLastIndex = -1;
				iVerify = -9999000;
			}				
		}
		else if (type == FrameType.FRAME_P)
		{
			// P帧分包序不连续时返回 -3
			iVerify = -3;
			// A P index of 0 or above 7 matches no case: it returns -3 and leaves iLastIndex
			// unchanged.
			switch(index)
			{
			case 1:
				if (iLastIndex == 0) {
					iLastIndex = 1;
					iVerify = 22;
				} else {
					iLastIndex = 0;
				}
				break;
			case 2:
				if (iLastIndex == 1) {
					iLastIndex = 2;
					iVerify = 333;
				} else {
					iLastIndex = 0;
				}
				break;
			case 3:
				if (iLastIndex == 2) {
					iLastIndex = 3;
					iVerify = 4444444;
				} else {
					iLastIndex = 0;
				}
				break;
			case 4:
				if (iLastIndex == 3) {
					iLastIndex = 4;
					iVerify = 5555;
				} else {
					iLastIndex = 0;
				}
				break;
			case 5:
				if (iLastIndex == 4) {
					iLastIndex = 5;
					iVerify = 66;
				} else {
					iLastIndex = 0;
				}
				break;
			case 6:
				if (iLastIndex == 5) {
					iLastIndex = 6;
					iVerify = 777777;
				} else {
					iLastIndex = 0;
				}
				break;
			case 7:
				if (iLastIndex == 6) {
					iLastIndex = 7;
					iVerify = 888888;
				} else {
					iLastIndex = 0;
				}
				break;					
			}
		}

		else
		{
			iLastIndex = -1;
			iVerify = -99999999;
		}
		return iVerify;
	}
	
	private void NotifyVideoView(VedioBean bean, int index, int type)
	{
		
	}
	
	
	/**
	 * 其他人进入房间的广播回调
	 * **/
	public void getEnterRoomNotify(VideoMessage message)
	{
		try
		{
			EnterRoomNotify enterRoomNotify = EnterRoomNotify.parseFrom(message.getMessageBody());
			PlayerInfo player = enterRoomNotify.getPlayerInfo();
			LogUtils.f("AudioRoomListener", "收到进入房间消息");
			LogUtils.f("AudioRoomListener", "用户ID: "+player.getUserId()+" 昵称:"+player.getUserName()+" SeatID:"+player.getSeatId());
			// The room type cached at login chooses which WebRTC message carries the PlayerInfo.
			// The two single-audio room types send neither.
			if(CacheRef.getInstance().getRoomType() == RoomType.M_AUDIO_M_VIDEO_ROOM)
			{
				Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.WEBRTC_VIDEO_IN_INFO);
				msg.obj = player;
				msg.sendToTarget();
			}
			else if(CacheRef.getInstance().getRoomType() == RoomType.M_AUDIO_N_VIDEO_ROOM)
			{
				Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.WEBRTC_AUDIO_IN_INFO);
				msg.obj = player;
				msg.sendToTarget();
			}
			// The player joins the cached list after the WebRTC message is posted but before
			// ENTER_ROOM_NOTIFY, which carries no payload.
			CacheRef.getInstance().addPlayInfoList(player);
			LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.ENTER_ROOM_NOTIFY);
		}
		catch(Exception e)
		{
		
		}
	}
	
	/**
	 * 其他人离开房间的广播回调
	 * **/
	public void getLeaveRoomNotify(VideoMessage message)
	{
		try
		{
			LeaveRoomNotify leaveRoomNotify = LeaveRoomNotify.parseFrom(message.getMessageBody());
			PlayerInfo player = leaveRoomNotify.getPlayerInfo();
			LogUtils.f("AudioRoomListener", "收到退出房间消息");
			LogUtils.f("AudioRoomListener", "用户ID: "+player.getUserId()+" 昵称:"+player.getUserName()+" SeatID:"+player.getSeatId());
			// Unlike entering, the player leaves the cache before any notification is posted.
			CacheRef.getInstance().removePlayInfoList(player);
			if(CacheRef.getInstance().getRoomType() == RoomType.M_AUDIO_M_VIDEO_ROOM)
			{
				Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.WEBRTC_VIDEO_LEAVE);
				msg.obj = player;
				msg.sendToTarget();
			}
			else if(CacheRef.getInstance().getRoomType() == RoomType.M_AUDIO_N_VIDEO_ROOM)
			{
				Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.WEBRTC_AUDIO_LEAVE);
				msg.obj = player;
				msg.sendToTarget();
			}
			Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.LEAVE_ROOM_NOTIFY);
			// Only the user ID travels with LEAVE_ROOM_NOTIFY; the full PlayerInfo goes only in
			// the WebRTC leave messages.
			msg.arg1 = player.getUserId();
			msg.sendToTarget();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void upMicResponse(VideoMessage message)
	{
		try
		{
			UpMicResponse upMicResponse = UpMicResponse.parseFrom(message.getMessageBody());
			PlayerInfo player = upMicResponse.getPlayerInfo();
			LogUtils.f("AudioRoomListener", "收到上麦返回");
			// Three outcomes are possible. Success sends no payload. When someone else holds the
			// mic, APPLY_MIC_FAILED_EXT carries that user's PlayerInfo. Any other result sends
			// APPLY_MIC_FAILED with whatever PlayerInfo the response holds.
			if(upMicResponse.getResult() == ResultID.RESULT_SUCCESS)
			{
				LogUtils.f("AudioRoomListener", "上麦成功");
				LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.APPLY_MIC_SUCCESS);
			}
			else if(upMicResponse.getResult() == ResultID.RESULT_OTHRE_PICKING_UP_MIC)
			{
				LogUtils.f("AudioRoomListener", "上麦失败,其他人在麦上");
				LogUtils.f("AudioRoomListener", "麦上 用户ID: "+player.getUserId()+" 昵称:"+player.getUserName()+" SeatID:"+player.getSeatId());
				Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.APPLY_MIC_FAILED_EXT);
				msg.obj = player;
				msg.sendToTarget();
			} else {
				LogUtils.f("AudioRoomListener", "上麦失败");
				Message msg = LanveriaVoice.getInstance().mHandler.obtainMessage(Constants.APPLY_MIC_FAILED);
				msg.obj = player;
				msg.sendToTarget();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void downMicResponse(VideoMessage message)
	{

		try
		{
			DownMicResponse downMicResponse = DownMicResponse.parseFrom(message.getMessageBody());
			// Every result except RESULT_SUCCESS reports DOWN_MIC_FAILED.
			if(downMicResponse.getResult() == ResultID.RESULT_SUCCESS)
			{
				LogUtils.f("AudioRoomListener", "下麦成功");
				LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.DOWN_MIC_SUCCESS);
			}
			else
			{
				LogUtils.f("AudioRoomListener", "下麦失败");
				LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.DOWN_MIC_FAILED);
			}
		}
		catch(Exception e)
		{
			
		}
	
	}
	
	/**
	 * 广播收到的音频数据
	 * **/
	public void  audioNotify(VideoMessage message)
	{
		try
		{
			AudioNotify notify = AudioNotify.parseFrom(message.getMessageBody());
			int recording_uid = notify.getSendUserId();
			// Compares the sender with the cached own user ID; both branches only log.
			if(recording_uid == CacheRef.getInstance().getUserID())
			{
				LogUtils.f("AudioRoomListener", "接收到自己的语音数据，无效处理");	
			}
			else
			{
				 LogUtils.f("AudioRoomListener", "audio send_user_id =" + recording_uid);
			}
		}
		catch(Exception e)
		{

		}
	}
	
	
	/**
	 * 其他人上麦广播
	 * **/
	protected void upMicNotify(VideoMessage message)
	{
		try
		{
			UpMicNotify upMicNotify = UpMicNotify.parseFrom(message.getMessageBody());
			PlayerInfo info = upMicNotify.getPlayerInfo();
			// Forwards only when the user ID is positive and LanveriaVoice and its mMessageHandler
			// exist. IDs of 0 or below are dropped without a log.
			if(info !=null && info.getUserId()>0 && LanveriaVoice.getInstance() != null && LanveriaVoice.getInstance().mMessageHandler != null)
			{
				Message msg = LanveriaVoice.getInstance().mMessageHandler.obtainMessage(Constants.UP_MIC_NOTIFY);
				msg.obj = info;
				msg.sendToTarget();
			}

		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * 其他人下麦广播
	 * **/
	protected void downMicNotify(VideoMessage message) {
		try
		{
			DownMicNotify notify = DownMicNotify.parseFrom(message.getMessageBody());
			PlayerInfo info = notify.getPlayerInfo();
			// Same guard as upMicNotify, posting DOWN_MIC_NOTIFY with the PlayerInfo as obj.
			if(info !=null && info.getUserId()>0 &&  LanveriaVoice.getInstance() != null && LanveriaVoice.getInstance().mMessageHandler != null)
			{
				Message msg = LanveriaVoice.getInstance().mMessageHandler.obtainMessage(Constants.DOWN_MIC_NOTIFY);
				msg.obj = info;
				msg.sendToTarget();
			}


		}catch(Exception e)
		{

		}
		
	}
	
	/**
	 * 媒体控制返回
	 * **/
	protected void mediaControlResponse(VideoMessage message) {
		
		try
		{
			MediaControlResponse response = MediaControlResponse.parseFrom(message.getMessageBody());
			// Success or failure, times the four control kinds, gives eight reply codes. A control
			// value outside the four sends nothing. mMessageHandler is not checked here, so a null
			// handler throws into the catch and nothing is sent.
			if(response.getResult() == ResultID.RESULT_SUCCESS)
			{
				if(response.getMediaControl() == MediaControl.OPEN_AUDIO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.OPEN_AUDIO_SUCCESS);
				}
				else if(response.getMediaControl() == MediaControl.SHUTDOWN_AUDIO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.SHUTDOWN_AUDIO_SUCCESS);
				}
				else if(response.getMediaControl() == MediaControl.OPEN_VIDEO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.OPEN_VIDEO_SUCCESS);
				}
				else if(response.getMediaControl() == MediaControl.SHUTDOWN_VIDEO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.SHUTDOWN_VIDEO_SUCCESS);
				}
				
			}
			else
			{
				if(response.getMediaControl() == MediaControl.OPEN_AUDIO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.OPEN_AUDIO_ERROR);
				}
				else if(response.getMediaControl() == MediaControl.SHUTDOWN_AUDIO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.SHUTDOWN_AUDIO_ERROR);
				}
				else if(response.getMediaControl() == MediaControl.OPEN_VIDEO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.OPEN_VIDEO_ERROR);
				}
				else if(response.getMediaControl() == MediaControl.SHUTDOWN_VIDEO)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.SHUTDOWN_VIDEO_ERROR);
				}
				
			}
		}catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * 广播音频控制
	 * **/
	protected void audioControlNotify(VideoMessage message) {
		
		try
		{
			NotifyAudioCtrol audioCtrol = NotifyAudioCtrol.parseFrom(message.getMessageBody());
			int userID = audioCtrol.getUserId();
			int seatId = audioCtrol.getSeatId();
			// obj is a boxed Boolean: false only for AUDIO_SILENCE and true for every other value.
			// arg1 and arg2 carry user and seat in the same layout as PLAYER_AUDIO_INFO from the
			// login response.
			boolean result = audioCtrol.getAudioControl() == AudioCtrol.AUDIO_SILENCE?false:true;
			Message msg = LanveriaVoice.getInstance().mMessageHandler.obtainMessage(Constants.AUDIO_CONTROL_NOTIFY);
			msg.obj =  result;
			msg.arg1 = userID;
			msg.arg2 = seatId;
			msg.sendToTarget();


		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * 自己音频控制结果
	 * **/
	protected void audioControlResponse(VideoMessage message) {
		
		try
		{
			AudioCtrolResponse audioCtrolResponse = AudioCtrolResponse.parseFrom(message.getMessageBody());
			if(audioCtrolResponse.getResult() == ResultID.RESULT_SUCCESS)
			{
				// A successful reply reports SILENCE_SUCC for AUDIO_SILENCE and SPEAK_SUCC for any
				// other control value. A failed reply sends one code whichever control was asked
				// for.
				if(audioCtrolResponse.getMediaControl() == AudioCtrol.AUDIO_SILENCE)
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.AUDIO_CONTROL_SILENCE_SUCC);
				}
				else
				{
					LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.AUDIO_CONTROL_SPEAK_SUCC);
				}
			}
			else
			{
				LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.AUDIO_CONTROL_FAILED);
			}
		}catch(Exception e)
		{
			
		}
		
	}
}
