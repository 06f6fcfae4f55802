/*
 * Receives raw UDP payloads, parses each as a VideoProto.VideoMessage on the calling thread and
 * posts it to a Handler, so the body is processed on the Handler's thread. The handler sends only
 * messages whose head names an audio notification to audioNotify. audioNotify decodes the audio
 * body and queues it in VoiceManager.mRecvBuffer, skipping audio sent by the local user.
 */
package com.lanveria.videodemo.listener;

import android.os.Handler;
import android.os.Message;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.bean.AudioBean;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProbufTag;
import com.example.tutorial.VideoProto;

public class AudioUdpListener implements TaskListener {

    /**
     * Built during field initialization with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that constructs this listener, and that thread must have a Looper.
     */
    private ParseHandler mParseHandler = new ParseHandler();
    private final int PARSE_WHAT = 0;

    private class ParseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARSE_WHAT:
                    VideoProto.VideoMessage messageData = (VideoProto.VideoMessage) msg.obj;
                    if (messageData != null) {
                        VideoProto.MessageHead messageHead = messageData.getMessageHead();
                        if (messageHead != null) {
                            String msgName = messageHead.getMessageBodyName();
                            // Any message name other than the audio notification falls to default
                            // and is ignored.
                            switch (ProbufTag.GetMessageName(msgName)) {
                                case ProbufTag.AUDIO_NOTIFY:
                                    LogUtils.d(TAG, msgName + " --");
                                    audioNotify(messageData);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
            }
        }
    }

    private String TAG = "AudioUdpListener";

    @Override
    public void release(int netTypt) {
    }

    /**
     * Bytes that fail to parse are logged here and never reach the handler; arg1 is set, but
     * handleMessage reads only what and obj.
     */
    @Override
    public void success(byte[] result) {

        try {
            VideoProto.VideoMessage message1 = VideoProto.VideoMessage.parseFrom(result);

            Message msg = mParseHandler.obtainMessage(PARSE_WHAT);
            msg.arg1 = 0;
            msg.obj = message1;
            msg.sendToTarget();
        } catch (Exception e) {
            LogUtils.d(TAG, "parse video proto message err");
        }

    }

    @Override
    public void failed(Exception exception, int responseStatus) {
    }

    /**
     * Frames whose sender equals CacheRef's own user ID are logged and dropped. Any decode or
     * queue exception is swallowed, so that frame is lost without a log.
     */
    public void audioNotify(VideoProto.VideoMessage message) {
        try {
            VideoProto.AudioNotify notify = VideoProto.AudioNotify.parseFrom(message.getMessageBody());
            int send_user_id = notify.getSendUserId();
            VideoProto.AudioDescript descript = notify.getAudioDescript();
            byte[] m_buffer = notify.getAudioData().toByteArray();

            if (send_user_id == CacheRef.getInstance().getUserID()) {
                LogUtils.d(TAG, "接收到自己的语音数据，无效处理");
            } else {
                LogUtils.d(TAG, "audio send_user_id =" + send_user_id);
                AudioBean recv_audio = new AudioBean();
                recv_audio.m_buffer = m_buffer;
                recv_audio.timestamp = descript.getTimeStamp();
                recv_audio.speaking_uid = send_user_id;
                VoiceManager.mRecvBuffer.put(recv_audio);
            }

        } catch (Exception ex) {
        }
    }

}
