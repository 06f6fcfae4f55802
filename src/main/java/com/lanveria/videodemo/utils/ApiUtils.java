/*
 * Packs client requests into protobuf VideoMessage packets and hands them to the transport layer.
 * Each builder fills a MessageHead with the client version, a user id, an auth key and the body's
 * type name, serializes a request body into the message body bytes, and prefixes the serialized
 * message with a length from ProtoBufParser. Audio and video frames go into the static send lists
 * of AudioUDP and VideoUDP, which are capped by clearing them. Mic, media-control, room-login and
 * audio-control requests are written straight to the ClientVedio singleton's stream, and
 * reconnectControlConnection rebuilds that connection from the address cached in CacheRef, guarded
 * by the shared Constants.isOnRecontentAccess flag.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;

import com.lanveria.videodemo.data.AudioUDP;
import com.lanveria.videodemo.data.ClientVedio;
import com.lanveria.videodemo.data.VideoUDP;
import com.lanveria.videodemo.listener.AudioRoomListener;
import com.lanveria.videosdk.LanveriaVoice;
import com.example.tutorial.VideoProto;
import com.google.protobuf.ByteString;

/**
 * All methods are static and build fresh builders on every call, so calls share no message state;
 * the shared state they touch lives in AudioUDP, VideoUDP, ClientVedio, CacheRef and Constants.
 */
public class ApiUtils {
    public static Context mContext=null;
    //语音数据
    public static void SendAudioData(byte [] data,long timeStamp){
        // The media senders take the sender id from the CacheRef singleton rather than a
        // parameter, so the head carries whatever user id was cached before this call.
        VideoProto.MessageHead.Builder messageHeadBuilder = VideoProto.MessageHead.newBuilder();
        messageHeadBuilder.setClientVersion(Constants.version);//客户端版本号
        messageHeadBuilder.setUserId(CacheRef.getInstance().getUserID());
        messageHeadBuilder.setAuthKey("1234");
        messageHeadBuilder.setMessageBodyName("PublishAudioRequest");
        VideoProto.MessageHead messageHead = messageHeadBuilder.build();
        //数据描述
        VideoProto.AudioDescript.Builder audioDescriptBuilder = VideoProto.AudioDescript.newBuilder();
        // The timestamp is the only descriptor field set for audio, so the receiving side gets no
        // count or index for audio packets.
        audioDescriptBuilder.setTimeStamp(timeStamp);//发包时间
        VideoProto.AudioDescript audioDescript = audioDescriptBuilder.build();
        //Body
        VideoProto.PublishAudioRequest.Builder publishAudioRequestBuilder = VideoProto.PublishAudioRequest.newBuilder();
        publishAudioRequestBuilder.setAudioDescript(audioDescript);
        // ByteString.copyFrom copies the whole array, so the caller may reuse data after this
        // returns; a null array throws here, before the try block, and the exception reaches the
        // caller.
        publishAudioRequestBuilder.setAudioData(ByteString.copyFrom(data));//音频二进制数据
        VideoProto.PublishAudioRequest publishAudioRequest = publishAudioRequestBuilder.build();
        //放到同一个包中
        VideoProto.VideoMessage.Builder videoMessageBuilder = VideoProto.VideoMessage.newBuilder();
        // The body travels as opaque serialized bytes; inside the packet, the head's
        // MessageBodyName string is the only marker of which request type those bytes hold.
        videoMessageBuilder.setMessageBody(publishAudioRequest.toByteString());
        videoMessageBuilder.setMessageHead(messageHead);
        VideoProto.VideoMessage message = videoMessageBuilder.build();

        try {
                byte[] messageToByteArray;
                byte[] dataLen;
                messageToByteArray = message.toByteArray();
                // The prefix value counts the serialized message plus 4 extra bytes, so a 120-byte
                // message is announced as 124.
                dataLen = ProtoBufParser.intToBytes2(messageToByteArray.length + 4);
                // Decoded back from the prefix bytes only for the debug log below; the value does
                // not affect the packet.
                int dataLenToInt = ProtoBufParser.bytesToInt(dataLen, 0);
                // Frame layout is the prefix bytes followed directly by the message, with no
                // padding; the two arraycopy calls fill the buffer in that order.
                byte[] SendBuffer = new byte[dataLen.length + messageToByteArray.length];
                System.arraycopy(dataLen, 0, SendBuffer, 0, dataLen.length);
                System.arraycopy(messageToByteArray, 0, SendBuffer, dataLen.length, messageToByteArray.length);
                LogUtils.d("SendAudioData", "PublishAudioRequest:head " + messageHead.toString() + ";body DataLen = " + dataLenToInt);
                // Once 50 packets are waiting, the whole list is dropped, not just the oldest
                // entry, so after the add it holds between 1 and 50 packets and a backlog loses
                // everything queued so far.
                if(AudioUDP.mSendBuf.size() >= 50){//发送list中超过了50，删除.
                    AudioUDP.mSendBuf.clear();
                }
                LogUtils.f("AudioData","audio len = " + SendBuffer.length);
                // Audio packets are only queued here; nothing in this method transmits them.
                AudioUDP.mSendBuf.add(SendBuffer);
            } catch (Exception e) {
            LogUtils.e("SendAudio",String.valueOf(e.getMessage()));
        }
    }
    //视频数据
    public static void SendVideoData(byte [] data,int lastindex,int index,long timeStamp,int frameType,int frameVideoType,int frameVideoValue){
        VideoProto.MessageHead.Builder messageHeadBuilder = VideoProto.MessageHead.newBuilder();
        messageHeadBuilder.setClientVersion(Constants.version);//客户端版本号
        messageHeadBuilder.setUserId(CacheRef.getInstance().getUserID());
        messageHeadBuilder.setAuthKey("1234");
        messageHeadBuilder.setMessageBodyName("PublishVideoRequest");
        VideoProto.MessageHead messageHead = messageHeadBuilder.build();
        //数据描述
        VideoProto.VideoDescript.Builder videoDescriptBuilder = VideoProto.VideoDescript.newBuilder();
        // Any frameType other than 0 or 1 keeps the FRAME_I default, so a value of 2 is sent as a
        // key frame.
        VideoProto.FrameType frameTypeTemp  = VideoProto.FrameType.FRAME_I;
        switch (frameType) {
            case 0:
                frameTypeTemp  = VideoProto.FrameType.FRAME_P;
                break;
            case 1:
                frameTypeTemp  = VideoProto.FrameType.FRAME_I;
                break;
        }
        // Likewise, any frameVideoType other than 1 is sent as FRAME_192; a value of 7 becomes
        // FRAME_192.
        VideoProto.FrameVideoType frameVideoTypeTemp = VideoProto.FrameVideoType.FRAME_192;
        switch (frameVideoType) {
            case 0:
                frameVideoTypeTemp  = VideoProto.FrameVideoType.FRAME_192;
                break;
            case 1:
                frameVideoTypeTemp  = VideoProto.FrameVideoType.FRAME_320;
                break;
        }
        videoDescriptBuilder.setFrameType(frameTypeTemp );//1是关键帧,0是非关键帧。
        videoDescriptBuilder.setFrameVideoType(frameVideoTypeTemp );//频道类型(0:192, 1:320)
        // frameVideoValue is passed through unchecked, with no range test against the chosen frame
        // video type.
        videoDescriptBuilder.setFrameVideoValue(frameVideoValue);//频道值(list中的)
        // lastindex fills the count field and index fills the index field; the method does not
        // check that index is below lastindex, so the caller must keep the pair consistent.
        videoDescriptBuilder.setFrameVideoCount(lastindex);//数据总数
        videoDescriptBuilder.setFrameVideoIndex(index);//数据索引
        videoDescriptBuilder.setTimeStamp(timeStamp);//发包时间
        VideoProto.VideoDescript videoDescript = videoDescriptBuilder.build();

        //Body
        VideoProto.PublishVideoRequest.Builder publishVideoRequestBuilder = VideoProto.PublishVideoRequest.newBuilder();
        publishVideoRequestBuilder.setVideoDescript(videoDescript);
        // Copied in the same way as the audio payload; null data throws before the try block.
        publishVideoRequestBuilder.setVideoData(ByteString.copyFrom(data));      //视频二进制数据
        VideoProto.PublishVideoRequest publishVideoRequest = publishVideoRequestBuilder.build();

        //放到同一个包中
        VideoProto.VideoMessage.Builder videoMessageBuilder = VideoProto.VideoMessage.newBuilder();
        videoMessageBuilder.setMessageBody(publishVideoRequest.toByteString());
        videoMessageBuilder.setMessageHead(messageHead);
        VideoProto.VideoMessage message = videoMessageBuilder.build();
        try {
                byte[] messageToByteArray;
                byte[] dataLen;

                messageToByteArray = message.toByteArray();
                // Same prefix rule as audio: a 2000-byte message is announced as 2004.
                dataLen = ProtoBufParser.intToBytes2(messageToByteArray.length + 4);
                int dataLenToInt = ProtoBufParser.bytesToInt(dataLen, 0);
                //前面是数据长度，后面跟着数据(二进制)
                byte[] SendBuffer = new byte[dataLen.length + messageToByteArray.length];
                System.arraycopy(dataLen, 0, SendBuffer, 0, dataLen.length);
                System.arraycopy(messageToByteArray, 0, SendBuffer, dataLen.length, messageToByteArray.length);
                LogUtils.d("SendVideoData","PublishVideoRequest:head " + messageHead.toString() + ";body DataLen = " + dataLenToInt);
                // Same 50-entry cap as audio, but on VideoUDP's separate list, so the audio and
                // video queues are cleared independently of each other.
                if(VideoUDP.mSendBuf.size() >= 50){//发送list中超过了50，删除.
                    VideoUDP.mSendBuf.clear();
                }
                VideoUDP.mSendBuf.add(SendBuffer);
                LogUtils.e("SendVideo","encoder length====" + dataLenToInt);
        }catch (Exception e) {
            LogUtils.e("SendVideo",String.valueOf(e.getMessage()));
        }
    }
    //申请麦
    public static void applyMicroPhone(){
    }
    //申请麦
    public static void applyMicroPhone(int userId , int seatId , String userName){
        // Unlike the media senders, the control requests take the user id as a parameter instead
        // of reading it from CacheRef.
        VideoProto.MessageHead.Builder messageHeadBuilder = VideoProto.MessageHead.newBuilder();
        messageHeadBuilder.setClientVersion(Constants.version);//客户端版本号
        messageHeadBuilder.setUserId(userId);
        messageHeadBuilder.setAuthKey("1234");
        messageHeadBuilder.setMessageBodyName("UpMicRequest");
        VideoProto.MessageHead messageHead = messageHeadBuilder.build();
        //Body
        //数据描述
        VideoProto.PlayerInfo.Builder playerInfoBuilder = VideoProto.PlayerInfo.newBuilder();
        playerInfoBuilder.setUserId(userId);
        playerInfoBuilder.setSeatId(seatId);
        playerInfoBuilder.setUserName(userName);
        VideoProto.PlayerInfo playerInfo = playerInfoBuilder.build();

        VideoProto.UpMicRequest.Builder upMicRequestBuilder = VideoProto.UpMicRequest.newBuilder();
        upMicRequestBuilder.setPlayerInfo(playerInfo);
        VideoProto.UpMicRequest upMicRequest = upMicRequestBuilder.build();
        // The text form is taken before packing and is used only in the debug log.
        String requestText = upMicRequest.toString();

        //放到同一个包中
        VideoProto.VideoMessage.Builder videoMessageBuilder = VideoProto.VideoMessage.newBuilder();
        videoMessageBuilder.setMessageBody(upMicRequest.toByteString());
        videoMessageBuilder.setMessageHead(messageHead);
        VideoProto.VideoMessage message = videoMessageBuilder.build();
        try {
            byte[] messageToByteArray;
            byte[] dataLen;

            messageToByteArray = message.toByteArray();
            // The length prefix is built exactly as for the media packets, so both connections
            // receive the same framing.
            dataLen = ProtoBufParser.intToBytes2(messageToByteArray.length + 4);
            //前面是数据长度，后面跟着数据(二进制)
            byte[] SendBuffer = new byte[dataLen.length + messageToByteArray.length];
            System.arraycopy(dataLen, 0, SendBuffer, 0, dataLen.length);
            System.arraycopy(messageToByteArray, 0, SendBuffer, dataLen.length, messageToByteArray.length);
            LogUtils.d("ClientVedio","UpMicRequest " + messageHead.toString() + ";body" + requestText);
            // Sent at once on the control connection rather than queued; any exception from the
            // write is caught and logged, so the caller gets no signal that the request failed.
            ClientVedio.getInstance().writeData2Stream(SendBuffer);
        } catch (Exception e) {
            LogUtils.e("ClientVedio",String.valueOf(e.getMessage()));
        }

    }
    //放弃麦
    public static void abandonMicroPhone(int userId , int seatId , String userName){
        // Mirrors applyMicroPhone field for field; only the body name and the body type
        // DownMicRequest differ.
        VideoProto.MessageHead.Builder messageHeadBuilder = VideoProto.MessageHead.newBuilder();
        messageHeadBuilder.setClientVersion(Constants.version);//客户端版本号
        messageHeadBuilder.setUserId(userId);
        messageHeadBuilder.setAuthKey("1234");
        messageHeadBuilder.setMessageBodyName("DownMicRequest");
        VideoProto.MessageHead messageHead = messageHeadBuilder.build();
        //Body
        //数据描述
        VideoProto.PlayerInfo.Builder playerInfoBuilder = VideoProto.PlayerInfo.newBuilder();
        playerInfoBuilder.setUserId(userId);
        playerInfoBuilder.setSeatId(seatId);
        playerInfoBuilder.setUserName(userName);
        VideoProto.PlayerInfo playerInfo = playerInfoBuilder.build();

        VideoProto.DownMicRequest.Builder downMicRequestBuilder = VideoProto.DownMicRequest.newBuilder();
        downMicRequestBuilder.setPlayerInfo(playerInfo);
        VideoProto.DownMicRequest  downMicRequest= downMicRequestBuilder.build();
        // As with the up-mic request, this text form is used only for the debug log.
        String requestText = downMicRequest.toString();

        //放到同一个包中
        VideoProto.VideoMessage.Builder videoMessageBuilder = VideoProto.VideoMessage.newBuilder();
        videoMessageBuilder.setMessageBody(downMicRequest.toByteString());
        videoMessageBuilder.setMessageHead(messageHead);
        VideoProto.VideoMessage message = videoMessageBuilder.build();
        try {
            byte[] messageToByteArray;
            byte[] dataLen;

            messageToByteArray = message.toByteArray();
            dataLen = ProtoBufParser.intToBytes2(messageToByteArray.length + 4);
            //前面是数据长度，后面跟着数据(二进制)
            byte[] SendBuffer = new byte[dataLen.length + messageToByteArray.length];
            System.arraycopy(dataLen, 0, SendBuffer, 0, dataLen.length);
            System.arraycopy(messageToByteArray, 0, SendBuffer, dataLen.length, messageToByteArray.length);
            LogUtils.d("ClientVedio","DownMicRequest " + messageHead.toString() + ";body" + requestText);
            ClientVedio.getInstance().writeData2Stream(SendBuffer);
        } catch (Exception e) {
            LogUtils.e("ClientVedio",String.valueOf(e.getMessage()));
        }

    }
    //媒体控制(包含了音频和视频的控制)
    public static void switchAudioVideo(int userId , int mediaControl){


        VideoProto.MessageHead.Builder messageHeadBuilder = VideoProto.MessageHead.newBuilder();
        messageHeadBuilder.setClientVersion(Constants.version);//客户端版本号
        messageHeadBuilder.setUserId(userId);
        // The head is filled exactly as in the other control requests; only the body name changes.
        messageHeadBuilder.setAuthKey("1234");//验证码
        messageHeadBuilder.setMessageBodyName("MediaControlRequest");
        VideoProto.MessageHead messageHead = messageHeadBuilder.build();

        //Body
        //数据描述
        VideoProto.MediaControlRequest.Builder mediaControlRequestBuilder = VideoProto.MediaControlRequest.newBuilder();
        // Codes that match none of the four Constants fall through to OPEN_AUDIO, so an unknown
        // code is sent as a request to open audio; the case labels must be compile-time constants
        // for this switch to compile.
        VideoProto.MediaControl control = VideoProto.MediaControl.OPEN_AUDIO;
        switch (mediaControl) {
            case Constants.open_audio:
                control = VideoProto.MediaControl.OPEN_AUDIO;
                break;
            case Constants.close_audio:
                control = VideoProto.MediaControl.SHUTDOWN_AUDIO;
                break;
            case Constants.open_video:
                control = VideoProto.MediaControl.OPEN_VIDEO;
                break;
            case Constants.close_video:
                control = VideoProto.MediaControl.SHUTDOWN_VIDEO;
                break;
        }
        // Exactly one control value is sent per request, so opening both audio and video takes two
        // calls.
        mediaControlRequestBuilder.setMediaControl(control);
        VideoProto.MediaControlRequest mediaControlRequest = mediaControlRequestBuilder.build();

        //放到同一个包中
        VideoProto.VideoMessage.Builder videoMessageBuilder = VideoProto.VideoMessage.newBuilder();
        videoMessageBuilder.setMessageBody(mediaControlRequest.toByteString());
        videoMessageBuilder.setMessageHead(messageHead);
        VideoProto.VideoMessage message = videoMessageBuilder.build();
        try {
            byte[] messageToByteArray;
            byte[] dataLen;

            messageToByteArray = message.toByteArray();
            dataLen = ProtoBufParser.intToBytes2(messageToByteArray.length + 4);
            //前面是数据长度，后面跟着数据(二进制)
            byte[] SendBuffer = new byte[dataLen.length + messageToByteArray.length];
            System.arraycopy(dataLen, 0, SendBuffer, 0, dataLen.length);
            System.arraycopy(messageToByteArray, 0, SendBuffer, dataLen.length, messageToByteArray.length);
            // Unlike the other control senders, this one writes no debug log before sending.
            ClientVedio.getInstance().writeData2Stream(SendBuffer);
        } catch (Exception e) {
            LogUtils.e("ClientVedio",String.valueOf(e.getMessage()));
        }
    }
    //进入视频频道
    public static void loginVideoRoom(int appId,int userId,int height,int width,int roomId , int roomType, int netStatus,boolean audioOPen,boolean videoOpen){
        VideoProto.MessageHead.Builder messageHeadBuilder = VideoProto.MessageHead.newBuilder();
        messageHeadBuilder.setClientVersion(Constants.version);//客户端版本号
        messageHeadBuilder.setUserId(userId);
        messageHeadBuilder.setAuthKey("1234");
        messageHeadBuilder.setMessageBodyName("LoginVideoRoomRequest");
        VideoProto.MessageHead messageHead = messageHeadBuilder.build();
        //Body
        //数据描述
        VideoProto.LoginVideoRoomRequest.Builder loginVideoRoomRequestBuilder = VideoProto.LoginVideoRoomRequest.newBuilder();
        // Room types outside 1 to 4, including 0, fall back to S_AUDIO_N_VIDEO_ROOM, the same
        // result as 1.
        VideoProto.RoomType roomType1 = VideoProto.RoomType.S_AUDIO_N_VIDEO_ROOM;
        switch (roomType) {
            case 1:
                roomType1 = VideoProto.RoomType.S_AUDIO_N_VIDEO_ROOM;
                break;
            case 2:
                roomType1 = VideoProto.RoomType.S_AUDIO_M_VIDEO_ROOM;
                break;
            case 3:
                roomType1 = VideoProto.RoomType.M_AUDIO_N_VIDEO_ROOM;
                break;
            case 4:
                roomType1 = VideoProto.RoomType.M_AUDIO_M_VIDEO_ROOM;
                break;
        }
        // netStatus values 2 to 6 map to 2G, 3G, 4G, 5G and Wi-Fi; anything else, such as 0 or 1,
        // is reported as 2G.
        VideoProto.NetworkType networkType = VideoProto.NetworkType.NETWORK_TYPE_2G;
        switch (netStatus) {
            case 2:
                networkType = VideoProto.NetworkType.NETWORK_TYPE_2G;
                break;
            case 3:
                networkType = VideoProto.NetworkType.NETWORK_TYPE_3G;
                break;
            case 4:
                networkType = VideoProto.NetworkType.NETWORK_TYPE_4G;
                break;
            case 5:
                networkType = VideoProto.NetworkType.NETWORK_TYPE_5G;
                break;
            case 6:
                networkType = VideoProto.NetworkType.NETWORK_TYPE_WIFI;
                break;
        }

        // The initial audio and video states are sent as MediaControl values, the same enum that
        // switchAudioVideo sends on its own.
        VideoProto.MediaControl audioControl = audioOPen ? VideoProto.MediaControl.OPEN_AUDIO : VideoProto.MediaControl.SHUTDOWN_AUDIO;
        VideoProto.MediaControl videoControl = videoOpen ? VideoProto.MediaControl.OPEN_VIDEO : VideoProto.MediaControl.SHUTDOWN_VIDEO;
        // Height, width, room id and app id are copied into the request unchecked, so zero or
        // negative values are sent as given.
        loginVideoRoomRequestBuilder.setHeight(height);
        loginVideoRoomRequestBuilder.setWidth(width);
        loginVideoRoomRequestBuilder.setRoomId(roomId);
        loginVideoRoomRequestBuilder.setRoomType(roomType1);
        loginVideoRoomRequestBuilder.setAppId(appId);
        loginVideoRoomRequestBuilder.setNetworkType(networkType);
        loginVideoRoomRequestBuilder.setAudioControl(audioControl);
        loginVideoRoomRequestBuilder.setVideoControl(videoControl);
        VideoProto.LoginVideoRoomRequest loginVideoRoomRequest = loginVideoRoomRequestBuilder.build();
        String requestText = loginVideoRoomRequest.toString();

        //放到同一个包中
        VideoProto.VideoMessage.Builder videoMessageBuilder = VideoProto.VideoMessage.newBuilder();
        videoMessageBuilder.setMessageBody(loginVideoRoomRequest.toByteString());
        videoMessageBuilder.setMessageHead(messageHead);
        VideoProto.VideoMessage message = videoMessageBuilder.build();
        try {
            byte[] messageToByteArray;
            byte[] dataLen;

            messageToByteArray = message.toByteArray();
            dataLen = ProtoBufParser.intToBytes2(messageToByteArray.length + 4);
            //前面是数据长度，后面跟着数据(二进制)
            byte[] SendBuffer = new byte[dataLen.length + messageToByteArray.length];
            System.arraycopy(dataLen, 0, SendBuffer, 0, dataLen.length);
            System.arraycopy(messageToByteArray, 0, SendBuffer, dataLen.length, messageToByteArray.length);
            LogUtils.d("ClientVedio","LoginVideoRoomRequest:head " + messageHead.toString() + ";body" + requestText);
            // Written to the current ClientVedio stream; if no connection is open, the resulting
            // exception is only logged.
            ClientVedio.getInstance().writeData2Stream(SendBuffer);
        } catch (Exception e) {
            LogUtils.e("ClientVedio",String.valueOf(e.getMessage()));
        }
    }
    /**
     * 重连Socket
     */
    public static synchronized void reconnectControlConnection() {
        try {
            // The two-second pause runs while holding the class-wide lock, so concurrent callers
            // line up and each one waits its own two seconds before checking the flag.
            Thread.sleep(2000L);
            LogUtils.f("LanveriaReceiver", " Socket 掉线了，重新连接");
            // The network check runs only when the LanveriaVoice instance and its activity exist.
            // Without them the method skips the check and goes straight on to reconnect.
            if (LanveriaVoice.getInstance() != null && LanveriaVoice.getInstance().mActivity != null) {
                // A failed network check returns without touching the flag, so a later call can
                // still start a reconnect.
                if (!new NetUtils(LanveriaVoice.getInstance().mActivity).isNetWork()) {
                    LogUtils.f("LanveriaReceiver", "网络没有连接好");
                    return;
                }
            }
            // The flag is set before release and connectAsyn and is not cleared in this method, so
            // while it stays true every later call only logs the wait message.
            if (!Constants.isOnRecontentAccess) {
                Constants.isOnRecontentAccess = true;
                LogUtils.f("LanveriaReceiver", " Socket 掉线了，我在 重连");
                // release runs before connectAsyn, so the singleton drops its current connection
                // before the new attempt starts with the IP and port cached in CacheRef.
                ClientVedio.getInstance().release();
                // A new AudioRoomListener is created for each reconnect attempt, and the first
                // argument 0 is passed through unchanged.
                ClientVedio.getInstance().connectAsyn(0, CacheRef.getInstance().mIP, CacheRef.getInstance().mPort, new AudioRoomListener());
            } else {
                LogUtils.f("LanveriaReceiver", " 我在 重连 稍后。。。");
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends up here and is only logged; one
            // thrown after the flag was set leaves the flag true.
            e.printStackTrace();
            LogUtils.f("LanveriaReceiver", "reconnect terminal socket failed "
                    + e.getMessage());
        }
    }

    /**
     * 发送语音指令
     * @param userID 用户ID
     * @param is_speak true为开始发言，false为静音
     */
    public static void requestAudioControl(int userID,boolean is_speak){
        VideoProto.MessageHead.Builder messageHeadBuilder = VideoProto.MessageHead.newBuilder();
        messageHeadBuilder.setClientVersion(Constants.version);//客户端版本号
        messageHeadBuilder.setUserId(userID);
        messageHeadBuilder.setAuthKey("1234");
        messageHeadBuilder.setMessageBodyName("AudioCtrolRequest");
        VideoProto.MessageHead messageHead = messageHeadBuilder.build();
        //Body
        //数据描述
        VideoProto.AudioCtrolRequest.Builder audioCtrolRequestBuilder = VideoProto.AudioCtrolRequest.newBuilder();
        // Defaults to silence; only is_speak set to true selects AUDIO_SPEAK.
        VideoProto.AudioCtrol audioControl = VideoProto.AudioCtrol.AUDIO_SILENCE;
        if(is_speak){
            audioControl = VideoProto.AudioCtrol.AUDIO_SPEAK;
        }
        audioCtrolRequestBuilder.setAudioControl(audioControl);
        VideoProto.AudioCtrolRequest audioCtrolRequest = audioCtrolRequestBuilder.build();
        String requestText = audioCtrolRequest.toString();

        //放到同一个包中
        VideoProto.VideoMessage.Builder videoMessageBuilder = VideoProto.VideoMessage.newBuilder();
        videoMessageBuilder.setMessageBody(audioCtrolRequest.toByteString());
        videoMessageBuilder.setMessageHead(messageHead);
        VideoProto.VideoMessage message = videoMessageBuilder.build();
        try {
            byte[] messageToByteArray;
            byte[] dataLen;

            messageToByteArray = message.toByteArray();
            // Framed with the same prefix rule as the other requests before the write to the
            // control stream.
            dataLen = ProtoBufParser.intToBytes2(messageToByteArray.length + 4);
            //前面是数据长度，后面跟着数据(二进制)
            byte[] SendBuffer = new byte[dataLen.length + messageToByteArray.length];
            System.arraycopy(dataLen, 0, SendBuffer, 0, dataLen.length);
            System.arraycopy(messageToByteArray, 0, SendBuffer, dataLen.length, messageToByteArray.length);
            LogUtils.d("AudioCtrol","requestAudioControl: " + messageHead.toString() + ";body" + requestText);
            // Like the other control requests, this write is not retried; a failure is only logged
            // under the AudioCtrol tag.
            ClientVedio.getInstance().writeData2Stream(SendBuffer);
        } catch (Exception e) {
            LogUtils.e("AudioCtrol",String.valueOf(e.getMessage()));
        }
    }
}
