/*
 * Decodes one incoming H.264 video stream on a background thread through native decoder slot 7. It
 * paces frames to a configured rate. For frames whose recording_uid equals Constants.iSpeakingUID,
 * it also lines them up with the audio play time. The constructor sizes and opens the native
 * decoder from CacheRef settings; only if that returns 1 does it start the decoding thread,
 * otherwise it calls release at once. The thread drains the shared static ring queue until release
 * clears the volatile loop flag, after which release waits for the thread and closes the decoder.
 */
package h264.com;

import android.os.SystemClock;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.videobuffer.RecvVedioManager;
import com.lanveria.videodemo.videobuffer.VedioRingQueue;

/**
 * 解码视频
 */
public class AVDecoder7Service {

    private static final String TAG = "AVDecoderOtherService";
    /**
     * Read by the decoding thread on each pass and written by whichever thread calls release, so
     * it is volatile and the change is seen without locking.
     */
    private volatile boolean isDecoderVedioThread = false;
    public static final String MSG_VEDIO_DATA = "vedio";

    private Thread mDecodeVedioThread;

    public static final int START_ENCODE = 1;

    /**
     * Static, so one queue is shared by every instance and can be reached by other code through
     * the class. Both the constructor and the thread clear it, dropping any frames left from an
     * earlier session.
     */
    public static VedioRingQueue mRingQueue = new VedioRingQueue();
    /**
     * Target time per frame in milliseconds, by integer division: a frame value of 15 gives 1000 /
     * 15 = 66, so each decode pass is padded up to 66 ms.
     */
    public long delta = 0;

    public AVDecoder7Service() {
        isDecoderVedioThread = true;
        int iRet = 0;
        if (mRingQueue != null) {
            mRingQueue.clear();
        }
        delta = 1000 / CacheRef.getInstance().mFrameValue7; // 每帧间隔（毫秒）
        // Frame_352_288 picks the 352/288 pair and any other frame type picks the 320/240 pair;
        // mFrameOri7 equal to 2 passes the larger number as width, and any other value swaps the
        // two.
        if (CacheRef.getInstance().mFrameType7 == Constants.Frame_352_288) {
            if(CacheRef.getInstance().mFrameOri7 == 2) {
                iRet = H264Android.getInstance().InitDecoder7(352, 288);
            } else {
                iRet = H264Android.getInstance().InitDecoder7(288, 352);
            }
        } else {
            if(CacheRef.getInstance().mFrameOri7 == 2) {
                iRet = H264Android.getInstance().InitDecoder7(320, 240);
            } else {
                iRet = H264Android.getInstance().InitDecoder7(240, 320);
            }
        }

        // Only a return of 1 counts as success; on any other value no thread is started and
        // release runs straight away.
        if (iRet != 1) {
            release();
        } else {
            mDecodeVedioThread = new Thread(new AVDecodeVedioRunnableExt());
            mDecodeVedioThread.setName("AVDecodeVedioRunnableExt");
            mDecodeVedioThread.start();
        }
    }

    /**
     * Stops the loop by clearing the flag and waits for the thread to end its pass, so the thread
     * is no longer inside DecoderNal7 when UninitDecoder7 runs.
     */
    public void release() {
        isDecoderVedioThread = false;
        DecoderThreads.join(mDecodeVedioThread, TAG);
        H264Android.getInstance().UninitDecoder7();
    }

    /**
     *  1.在jetter buffer中取出一帧数据
     *      根据时间戳(bean.timestamp)和玩家说话的时间戳（Constants.audio_play_time_stamp）
     *      来计算出播放视频时，延迟时长
     *  2.根据计算结果分析如下：
     *      2.1 当时间戳减去说话时间戳小于-500毫秒的时候
     *          说明视频比声音晚太多，直接解码，不再等待，尽快和声音对齐
     *      2.2 当时间戳减去声音戳大于500毫秒的时候
     *          2.2.1 声音还没有播放过，按正常节奏解码
     *          2.2.2 否则说明视频时间戳比声音早太多了，用sleep等待声音后再解码
     *      2.3 其余情况说明这个时间差是合理的，直接解码
     *  3.最后计算出解码的耗时，不足一个delta的部分用sleep补齐
     */
    class AVDecodeVedioRunnableExt implements Runnable {
        @Override
        public void run() {
            try {
                LogUtils.d(TAG, "start run DecodeAACRunnable :  " + isDecoderVedioThread);
                // The constructor has already set the loop flag, so a release() that happened
                // before the thread began running still stops the loop.
                int result = 0;

                // Clears the receive-side frame state and the ring queue before looping, so
                // decoding starts from an empty buffer.
                if (RecvVedioManager.getInstance() != null) {
                    RecvVedioManager.getInstance().getVedioFrame().Clean();
                }

                if (mRingQueue != null) {
                    mRingQueue.clear();
                }

                int iNumber = 0; // 连续取到空数据的次数
                while (isDecoderVedioThread) {
                    // A backlog of 100 or more frames is dropped whole rather than decoded late,
                    // and the pass restarts on the now empty queue.
                    if (mRingQueue.getSize() >= 100) { // 防止拥挤
                        mRingQueue.clear();
                        continue;
                    }

                    // Taken before dequeuing, so the elapsed time used for pacing covers the
                    // dequeue, any sync sleep and the decode.
                    long start_time = System.currentTimeMillis();
                    VedioBean bean = mRingQueue.get_first_data();
                    // After more than 500 empty polls the counter resets; the dequeued bean is
                    // still decoded.
                    if (iNumber > 500) {
                        iNumber = 0;
                    }

                    // A null bean or payload, or a payload of 3 bytes or fewer, is skipped with a
                    // 20 ms sleep instead of being decoded.
                    if (bean == null || bean.message == null
                            || bean.message.length == 0 || bean.message.length <= 3) {
                        ++iNumber;
                        SystemClock.sleep(20L);
                        continue;
                    }

                    // Audio sync applies only when the frame's recording_uid matches
                    // Constants.iSpeakingUID and the voice receive buffer holds more than one
                    // packet; every other frame goes to the plain paced decode at the end.
                    LogUtils.e("JetterSizeExt",
                            "Buffer Data" + mRingQueue.getSize());
                    /**
                     * 当说话的人等于视频队列中取出的这条的说话人，并且音频接收缓存中多于1个包
                     */
                    if (Constants.iSpeakingUID == bean.recording_uid
                            && VoiceManager.mRecvBuffer.size() > 1) {
                        /**
                         * 获取这一帧视频相对于音频播放的延迟时间
                         */
                        long offset = bean.timestamp - Constants.audio_play_time_stamp;
                        // The offset is video time minus audio play time: video 1000 and audio
                        // 1700 give -700, which takes the catch-up branch, while values from -500
                        // to 500 fall through to the paced decode below.
                        LogUtils.d("JetterData Ext", "--------------            "
                                + offset);
                        LogUtils.d("Data Ext",
                                "video stamp" + bean.timestamp
                                        + "  audio time=" + Constants.audio_play_time_stamp);
                        // 视频比声音慢500毫秒以上
                        if (offset < 0 && Math.abs(offset) > 500) {
                            // On the catch-up path the frame is decoded after only a 1 ms sleep
                            // and frame pacing is skipped, so lagging frames are consumed as fast
                            // as the loop runs.
                            SystemClock.sleep(1L);
                            // The decoder is called with no output buffer and type 0, and its
                            // return value is only logged.
                            result = H264Android.getInstance().DecoderNal7(bean.message, bean.message.length, null, 0);
                            continue;
                        } // 视频比声音快500毫秒以上
                        else if (offset > 500) {
                            // 没有播放过（视频快）
                            if (Constants.audio_play_time_stamp <= 0) {
                                // With no audio time recorded yet (0 or less), a frame far ahead
                                // is decoded at the normal frame pace instead of waiting on audio.
                                LogUtils.d("JetterData Ext", "iVoicePlay iVoicePlay iVoicePlay0000");
                                result = H264Android.getInstance().DecoderNal7(bean.message, bean.message.length, null, 0);
                                start_time = System.currentTimeMillis()
                                        - start_time;
                                long waitTime = delta - start_time;
                                LogUtils.e("JetterData code", "send time：" + start_time + " end time:" + waitTime + " || result value = "
                                        + result + " data len=" + bean.message.length);
                                if (waitTime > 0) {
                                    try {
                                        Thread.sleep(waitTime);
                                    } catch (Exception e) {
                                        LogUtils.e("JetterData code", "Thread sleep exception!");
                                    }
                                }
                                continue;
                            } // 已经播放过（视频快）
                            else if (offset > 150) {
                                // This is reached only with an offset above 500, so it always
                                // waits the full offset, for example 800 ms, before the decode
                                // below.
                                SystemClock.sleep(offset);
                            }
                        }

                        result = H264Android.getInstance().DecoderNal7(bean.message, bean.message.length, null, 0);
                        // The elapsed time includes any sync sleep above, so after an 800 ms wait
                        // waitTime is negative and no padding sleep follows.
                        start_time = System.currentTimeMillis() - start_time;
                        long waitTime = delta - start_time;
                        LogUtils.e("JetterData audio", "send time：" + start_time + " end time:" + waitTime + " || result value = "
                                + result + " data len=" + bean.message.length);
                        if (waitTime > 0) {
                            try {
                                Thread.sleep(waitTime);
                            } catch (Exception e) {
                                LogUtils.e("JetterData audio", "Thread sleep exception!");
                            }
                        }
                        continue;
                    } // 正常播放
                    else {
                        // Pacing example: with delta 66 and a 20 ms pass, waitTime is 46 and the
                        // thread sleeps 46 ms; a pass slower than delta does not sleep.
                        result = H264Android.getInstance().DecoderNal7(bean.message, bean.message.length, null, 0);
                        start_time = System.currentTimeMillis() - start_time;
                        long waitTime = delta - start_time;
                        LogUtils.e("Jetter normal", "send time：" + start_time + " end time:" + waitTime + " || result value = " + result + " data len=" + bean.message.length);
                        if (waitTime > 0) {
                            try {
                                Thread.sleep(waitTime);
                            } catch (Exception e) {
                                LogUtils.e("Jetter normal", "Thread sleep exception!");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception thrown in the loop ends the thread; the flag keeps its value and
                // nothing restarts decoding.
                e.printStackTrace();
            } finally {
                LogUtils.d(TAG, "end run DecodeVedioRunnable  :  " + isDecoderVedioThread);
            }
        }
    }
}
