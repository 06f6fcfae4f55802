/*
 * Singleton that starts and releases one playback service and one recording service, choosing
 * Bluetooth or normal recording by LanveriaVoice's mIsBlue flag. Two static queues of received
 * audio, each holding up to 200 items, are cleared when playback starts and on release().
 */
package lanveria.speex;

import com.lanveria.videodemo.bean.AudioBean;
import com.lanveria.videosdk.LanveriaVoice;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 
 * 功能描述  管理语音播放和录制
 */
public class VoiceManager {
    private static final String TAG = "AudioManager";
    private static VoiceManager mInstance;

    public EchoCancellation m_echo;
    public static ArrayBlockingQueue<AudioBean> mRecvBuffer = new ArrayBlockingQueue<AudioBean>(
            200);

    public static ArrayBlockingQueue<AudioBean> mRecvBufferExt = new ArrayBlockingQueue<AudioBean>(
            200);// 接收音频数据队列
    private static byte[] mLock = new byte[0];
    private AudioRecordService mAudioRecord;
    private BluetoothAudioRecordService mBlueAudioRecord;
    private AudioPlayService mAudioPlay;

    /**
     * Double-checked creation under mLock; release() sets mInstance back to null, so the next call
     * builds a new manager.
     */
    public static VoiceManager getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new VoiceManager();
                }
            }
        }
        return mInstance;
    }

    public void ReleaseAudioPlay() {
        if (mAudioPlay != null) {
            mAudioPlay.release();
            mAudioPlay = null;
        }
    }

    public void ReleaseAudioRecord() {

        // Like StartAudioRecord, this picks the recorder by the flag's current value.
        if (LanveriaVoice.getInstance().mIsBlue) {

            if (mBlueAudioRecord != null) {
                mBlueAudioRecord.release();
                mBlueAudioRecord = null;
            }

        } else {

            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }

        }

    }

    public void StartAudioPlay() {

        // Clearing first keeps audio queued before this start from being played.
        mRecvBufferExt.clear();
        mRecvBuffer.clear();

        if (mAudioPlay == null) {
            mAudioPlay = new AudioPlayService();
        }
        mAudioPlay.startThread();

    }

    public void StartAudioRecord() {

        if (LanveriaVoice.getInstance().mIsBlue) {  //蓝牙录音
            // The Bluetooth recorder is not started here: building it registers the SCO receiver,
            // and that receiver starts its thread once the link connects.
            if (mBlueAudioRecord == null) {
                mBlueAudioRecord = new BluetoothAudioRecordService();
            }

        } else {

            if (mAudioRecord == null) {
                mAudioRecord = new AudioRecordService();
            }
            mAudioRecord.startThread();

        }

    }

    public void release() {

        mRecvBuffer.clear();
        mRecvBufferExt.clear();
        ReleaseAudioRecord();
        ReleaseAudioPlay();
        mInstance = null;
    }

}
