/*
 * Receives raw UDP payloads, parses each into a VideoProto.VideoMessage and posts it to a Handler,
 * whose thread routes video notifications to getVedioNotify. That method decodes the frame and its
 * descriptor and checks the frame index sequence per sender with CheckFrameDataExt. Accepted
 * frames go to one of seven decoder ring queues, chosen by matching the sender against user IDs
 * held in CacheRef. If a sender's resolution type, frame rate or, for the first two slots,
 * orientation differs from the values cached for its slot, the cache is updated and
 * LanveriaVoice's handler is told to change that decoder service instead of queuing the frame.
 */
package com.lanveria.videodemo.listener;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProbufTag;
import com.lanveria.videosdk.LanveriaVoice;
import com.example.tutorial.VideoProto;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;
import h264.com.AVDecoder3Service;
import h264.com.AVDecoder4Service;
import h264.com.AVDecoder5Service;
import h264.com.AVDecoder6Service;
import h264.com.AVDecoder7Service;

public class VideoUdpListener implements TaskListener {

    /**
     * Built at field initialization with the no-argument constructor, so it runs on the Looper of
     * the thread that creates this listener; that thread must have a Looper.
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
                            // Message names other than the video notification fall to default and
                            // are ignored.
                            switch (ProbufTag.GetMessageName(msgName)) {
                                case ProbufTag.VEDIO_NOTIFY:
                                    LogUtils.d("Vedio Recv", msgName + " --");
                                    getVedioNotify(messageData);

                                    break;

                                default:
                                    break;
                            }
                        }
                    }
            }
        }
    }

    private String TAG = "VideoUdpListener";

    @Override
    public void release(int netTypt) {
    }

    /**
     * Parsing happens on the caller's thread; only a successfully parsed message is posted, and a
     * parse failure is just logged.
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
     * Sequence state for both frame check methods. getVedioNotify loads the sender's own state from
     * lastIndexes before the check and stores it back after, so senders don't disturb each other.
     */
    private int iLastIndex = 0;
    private final SparseIntArray lastIndexes = new SparseIntArray();

    private int CheckFrameData(VideoProto.FrameType type, int nCurrIndex) {
        int iResult = -3;
        if (type == VideoProto.FrameType.FRAME_I) { // 关键帧
            if (nCurrIndex == 7) {
                iLastIndex = 8;
                iResult = 1;
            } else {
                iResult = -9999000;

                iLastIndex = -1;
            }
        } else if (type == VideoProto.FrameType.FRAME_P) {// 普通帧
            switch (nCurrIndex) {
                case 3:
                    if (iLastIndex == 2) {
                        iResult = 4444444;
                        iLastIndex = 3;
                    } else {
                        iLastIndex = 0;
                    }
                    break;
                case 4:
                    if (iLastIndex == 3) {
                        iResult = 5555;
                        iLastIndex = 4;
                    } else
                        iLastIndex = 0;
                    break;
                case 5:
                    if (iLastIndex == 4) {
                        iResult = 66;
                        iLastIndex = 5;
                    } else
                        iLastIndex = 0;
                    break;
                case 6:
                    if (iLastIndex == 5) {
                        iResult = 777777;
                        iLastIndex = 6;
                    } else
                        iLastIndex = 0;
                    break;
                case 7:
                    if (iLastIndex == 6) {
                        iResult = 888888;
                        iLastIndex = 7;
                    } else
                        iLastIndex = 0;
                    break;
                case 8:
                    if (iLastIndex == 8) {
                        iResult = 22;
                        iLastIndex = 9;
                    } else {
                        iLastIndex = 8;
                    }
                    break;
                case 9:
                    if (iLastIndex == 9) {
                        iResult = 333;
                        iLastIndex = 0;
                    } else {
                        iLastIndex = 8;
                    }
                    break;
            }
        } else {
            iResult = -99999999;

            iLastIndex = -1;
        }
        return iResult;
    }

    private int CheckFrameDataExt(VideoProto.FrameType type, int nCurrIndex) {
        int iResult = 1;
        LogUtils.f("CheckFrame", "Sequen ..." + type + "...." + nCurrIndex);
        if (type == VideoProto.FrameType.FRAME_I) {// startframe
            iLastIndex = 0;
        } else if (type == VideoProto.FrameType.FRAME_P) {
            if (iLastIndex == nCurrIndex - 1) {
                iResult = 1;
                iLastIndex = nCurrIndex;
            } else {
                iResult = -101;
                iLastIndex = -101;
            }
        } else {
            iResult = -100;
            iLastIndex = -100;
        }
        return iResult;
    }

    /**
     * When reached through success this runs on the handler's thread, which keeps the read, check
     * and write of iLastIndex in sequence across messages. Any exception, such as a body that
     * fails to parse, is swallowed and the frame is lost without a log.
     */
    public void getVedioNotify(VideoProto.VideoMessage message) {
        try {

            VideoProto.VideoNotify notify = VideoProto.VideoNotify.parseFrom(message.getMessageBody());
            int send_user_id = notify.getSendUserId();
            VideoProto.VideoDescript descript = notify.getVideoDescript();
            byte[] videoData = notify.getVideoData().toByteArray();

            LogUtils.d("Vedio Recv", "收到视频消息");
            LogUtils.d("Vedio Recv", "用户ID: " + send_user_id);
            LogUtils.d("Vedio Recv", "视频帧类： " + descript.getFrameVideoValue());
            LogUtils.d("Vedio Recv", "时间戳:" + descript.getTimeStamp());
            LogUtils.d("Vedio Recv", "当前帧接收时间： " + Constants.getNowTime());
            LogUtils.d("Vedio Recv", "帧类型: " + descript.getFrameType().getNumber());

            int int_frametype = descript.getFrameType().getNumber();
            // Frame type numbers 3 and 4 return here before the sequence check, so they neither
            // change the stored index nor reach a decoder.
            if (int_frametype == 3 || int_frametype == 4) {
                return;
            }

            LogUtils.d("Vedio Recv", "帧分辨率类型: " + descript.getFrameVideoType());
            int framevideotype = descript.getFrameVideoType().getNumber();

            LogUtils.d("Vedio Recv", "帧率: " + descript.getFrameVideoValue());
            int framevideovalue = descript.getFrameVideoValue();

            LogUtils.d("Vedio Recv", "当前帧方向: " + descript.getFrameVideoCount());
            // The frame video count field serves as the orientation value compared for slots 1 and
            // 2.
            int framevideoori = descript.getFrameVideoCount();

            LogUtils.d("Vedio Recv",
                    "帧类型: " + descript.getFrameType().getNumber() + " 帧分包序： " + descript.getFrameVideoIndex());
            LogUtils.d("IndexTag", "index value" + descript.getFrameVideoIndex());
            iLastIndex = lastIndexes.get(send_user_id, 0);
            int check = CheckFrameDataExt(descript.getFrameType(), descript.getFrameVideoIndex());
            lastIndexes.put(send_user_id, iLastIndex);
            // Reports decoder 1's queue size whichever slot this frame goes to.
            LogUtils.e("RECV VEDIO", "size:" + AVDecoder1Service.mRingQueue.getSize() + "     errorCode  " + check);
            // Only a result of 1 lets the frame through; -100 and -101 drop it here.
            if (check >= 0) {
                // Built before the slot is known, and discarded if no branch below queues it.
                VedioBean recv_video = new VedioBean();
                recv_video.timestamp = descript.getTimeStamp();
                recv_video.message = videoData;
                recv_video.vedioType = int_frametype;
                recv_video.recording_uid = send_user_id;

                // A frame whose rate value is 0 is dropped here even after passing the sequence
                // check.
                if (framevideovalue != 0) {
                    // Slots are tried in order 1 to 7 against CacheRef's user IDs, so if two IDs
                    // were equal only the first slot receives frames; a sender matching none is
                    // dropped.
                    if (send_user_id == CacheRef.getInstance().getFUserID()) {
                        // On a mismatch the cache takes the new values and LanveriaVoice's handler
                        // is asked to change decoder service 1. The triggering frame is not
                        // queued, so the first frame pushed afterwards is the next one with the
                        // same format.
                        if (CacheRef.getInstance().mFrameType1 == framevideotype && CacheRef.getInstance().mFrameValue1 == framevideovalue && CacheRef.getInstance().mFrameOri1 == framevideoori) {
                            AVDecoder1Service.mRingQueue.push_back(recv_video);
                        } else {
                            CacheRef.getInstance().mFrameType1 = framevideotype;
                            CacheRef.getInstance().mFrameValue1 = framevideovalue;
                            CacheRef.getInstance().mFrameOri1 = framevideoori;
                            LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CHANGE_VIDEOSERVICE1);
                        }

                    } else if (send_user_id == CacheRef.getInstance().getSUserID()) {
                        if (CacheRef.getInstance().mFrameType2 == framevideotype && CacheRef.getInstance().mFrameValue2 == framevideovalue && CacheRef.getInstance().mFrameOri2 == framevideoori) {
                            AVDecoder2Service.mRingQueue.push_back(recv_video);
                        } else {
                            CacheRef.getInstance().mFrameType2 = framevideotype;
                            CacheRef.getInstance().mFrameValue2 = framevideovalue;
                            CacheRef.getInstance().mFrameOri2 = framevideoori;
                            LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CHANGE_VIDEOSERVICE2);
                        }

                    } else if (send_user_id == CacheRef.getInstance().get3UserID()) {
                        // Slots 3 to 7 compare only resolution type and rate, so an orientation
                        // change alone triggers no service change for them.
                        if (CacheRef.getInstance().mFrameType3 == framevideotype && CacheRef.getInstance().mFrameValue3 == framevideovalue) {
                            AVDecoder3Service.mRingQueue.push_back(recv_video);
                        } else {
                            CacheRef.getInstance().mFrameType3 = framevideotype;
                            CacheRef.getInstance().mFrameValue3 = framevideovalue;
                            LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CHANGE_VIDEOSERVICE3);
                        }
                    } else if (send_user_id == CacheRef.getInstance().get4UserID()) {
                        if (CacheRef.getInstance().mFrameType4 == framevideotype && CacheRef.getInstance().mFrameValue4 == framevideovalue) {
                            AVDecoder4Service.mRingQueue.push_back(recv_video);
                        } else {
                            CacheRef.getInstance().mFrameType4 = framevideotype;
                            CacheRef.getInstance().mFrameValue4 = framevideovalue;
                            LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CHANGE_VIDEOSERVICE4);
                        }
                    } else if (send_user_id == CacheRef.getInstance().get5UserID()) {
                        if (CacheRef.getInstance().mFrameType5 == framevideotype && CacheRef.getInstance().mFrameValue5 == framevideovalue) {
                            AVDecoder5Service.mRingQueue.push_back(recv_video);
                        } else {
                            CacheRef.getInstance().mFrameType5 = framevideotype;
                            CacheRef.getInstance().mFrameValue5 = framevideovalue;
                            LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CHANGE_VIDEOSERVICE5);
                        }

                    } else if (send_user_id == CacheRef.getInstance().get6UserID()) {
                        if (CacheRef.getInstance().mFrameType6 == framevideotype && CacheRef.getInstance().mFrameValue6 == framevideovalue) {
                            AVDecoder6Service.mRingQueue.push_back(recv_video);
                        } else {
                            CacheRef.getInstance().mFrameType6 = framevideotype;
                            CacheRef.getInstance().mFrameValue6 = framevideovalue;
                            LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CHANGE_VIDEOSERVICE6);
                        }

                    } else if (send_user_id == CacheRef.getInstance().get7UserID()) {
                        if (CacheRef.getInstance().mFrameType7 == framevideotype && CacheRef.getInstance().mFrameValue7 == framevideovalue) {
                            AVDecoder7Service.mRingQueue.push_back(recv_video);
                        } else {
                            CacheRef.getInstance().mFrameType7 = framevideotype;
                            CacheRef.getInstance().mFrameValue7 = framevideovalue;
                            LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CHANGE_VIDEOSERVICE7);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
