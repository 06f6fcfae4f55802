/*
 * Records microphone audio over a Bluetooth SCO link and sends it encoded. The constructor only
 * registers a receiver for SCO state changes. When the link reports connected, the receiver turns
 * on SCO routing, builds the AudioRecord, unregisters itself, posts BLUETOOTH_INIT_SUCC and starts
 * a worker thread. That thread's loop reads 160-sample frames, passes them to an AudioEncoder and
 * forwards encoded packets through ApiUtils.SendAudioData unless muted. release() clears bRunning
 * to end the loop, then releases the encoder, SCO and the recorder; bRunning, muteflag and
 * m_in_rec are shared by the receiver, the worker and the caller.
 */
package lanveria.speex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videosdk.LanveriaVoice;
import com.example.tutorial.VideoProto;

/**
 * 功能描述 蓝牙音频录音
 */
public class BluetoothAudioRecordService extends Thread {

    public static int mInstanceCount = 0;

    /**
     * Created and started by run() on the worker thread; release() releases it only if run() has
     * reached that point.
     */
    private AudioEncoder mAudioEncoder;

    public AudioManager mAudioManager = null;

    /**
     * The SCO state receiver while it is registered; null once it has unregistered itself or
     * release() has.
     */
    private BroadcastReceiver mScoReceiver;

    /**
     * Null until SCO connects; built by the receiver, started by run(), then released and set back
     * to null by release().
     */
    protected AudioRecord m_in_rec;

    /**
     * When true, run() still records and encodes but takes the packets out and drops them; set by
     * mute() and demute().
     */
    protected boolean muteflag;

    /**
     * The wrapper thread made by startThread(); once it is non-null, later calls start nothing.
     */
    private volatile Thread runner;

    protected int mSampleRate = 8000;

    /**
     * 160 samples at 8000 Hz are 20 ms of audio per read, which gives 50 reads a second.
     */
    protected int mFrameSize = 160;

    protected int mFrameRate = 50;// 发包频率

    protected int mFramePeriod = 20;

    /**
     * Gate for the worker loop: set true by the receiver just before the thread starts, and false
     * by release().
     */
    private boolean bRunning = false;

    long next_tx_delay, now;

    long last_tx_time = 0;

    int sync_adj = 2;

    /**
     * Needs LanveriaVoice's mActivity to be set, since both the AudioManager lookup and the
     * receiver registration go through it.
     */
    public BluetoothAudioRecordService() {
        mAudioManager = (AudioManager) LanveriaVoice.getInstance().mActivity
                .getSystemService(Context.AUDIO_SERVICE);

        LanveriaVoice.getInstance().mActivity
                .registerReceiver(
                        mScoReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // A missing extra gives -1, which is neither connected nor
                                // connecting and so takes the retry branch below.
                                int state = intent.getIntExtra(
                                        AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {

                                    mAudioManager.setBluetoothScoOn(true);
                                    // Raises the current stream's volume one step, with no UI
                                    // flags.
                                    mAudioManager.adjustVolume(
                                            AudioManager.ADJUST_RAISE, 0);

                                    // 开始录音
                                    int bufferSize = AudioRecord.getMinBufferSize(
                                            mSampleRate,
                                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT);
                                    // The buffer is ten times the minimum the platform reports for
                                    // 8000 Hz mono 16-bit, leaving room for samples that arrive
                                    // while the loop encodes and sends.
                                    m_in_rec = new AudioRecord(
                                            MediaRecorder.AudioSource.MIC,
                                            mSampleRate,
                                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10);

                                    // Unregistering means a later state change cannot build a
                                    // second AudioRecord, and the null tells pending retries and
                                    // release() that the wait is over.
                                    context.unregisterReceiver(this);
                                    mScoReceiver = null;

                                    LanveriaVoice.getInstance().mMessageHandler
                                            .sendEmptyMessage(Constants.BLUETOOTH_INIT_SUCC);

                                    // bRunning must be true before the thread starts, because
                                    // run() checks it both before startRecording and at the top of
                                    // the loop.
                                    bRunning = true;
                                    startThread();
                                } else if (AudioManager.SCO_AUDIO_STATE_CONNECTING != state) {

                                    // Any state other than connected or connecting asks for SCO
                                    // again 500 ms later, without holding up the receiver's
                                    // thread; this repeats until the link connects or the service
                                    // is released.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // mScoReceiver is null once the link has connected or
                                            // release() has run, so a retry posted earlier then
                                            // does nothing.
                                            if (mScoReceiver != null)
                                                mAudioManager.startBluetoothSco();
                                        }
                                    }, 500);

                                }

                            }
                        }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));

        muteflag = false;

    }

    /**
     * Stops recording but does not release the AudioRecord; release() does that.
     */
    private void free() {

        if (m_in_rec != null) {
            m_in_rec.stop();
        }

    }

    /**
     * Lowers the level in place over source[offset, offset+len): samples above 6350 or below -6350
     * are divided by four with an arithmetic shift, and the rest are halved. For example, 8000 and
     * 4000 both become 2000, and -8000 becomes -2000; odd negative values round down, so -3
     * becomes -2.
     */
    void attenuate(short[] source, int offset, int len) {
        for (int i = 0; i < len; i++) {

            if (source[i + offset] > 6350) {
                source[i + offset] = (short) (source[i + offset] >> 2);
            } else if (source[i + offset] < -6350) {
                source[i + offset] = (short) (source[i + offset] >> 2);
            } else {
                source[i + offset] = (short) (source[i + offset] >> 1);
            }

        }

    }

    /**
     * Raises the level in place: samples inside ±6350 are doubled and those beyond are clipped to
     * ±12700. For example, 3000 becomes 6000 and 7000 becomes 12700; doubling 6350 also gives
     * 12700.
     */
    void amplify(short[] source, int offset, int len) {
        for (int i = 0; i < len; i++) {
            if (source[i + offset] > 6350) {
                source[i + offset] = 12700;
            } else if (source[i + offset] < -6350) {
                source[i + offset] = -12700;
            } else {
                source[i + offset] = (short) (source[i + offset] << 1);
            }

        }

    }

    public void demute() {
        muteflag = false;

    }

    public void mute() {
        muteflag = true;

    }

    /**
     * Each step checks its own object, so this works whether or not SCO ever connected. Clearing
     * bRunning first lets the worker loop stop at its next check.
     */
    public void release() {
        LogUtils.e("Audio Record", "关闭语音编码资源");
        bRunning = false;
        if (mAudioEncoder != null)
            mAudioEncoder.release();

        // Undoes the routing that the receiver switched on when the link connected.
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }

        // Released before SCO connected: the receiver stops waiting and SCO is no longer asked for.
        if (mScoReceiver != null) {
            LanveriaVoice.getInstance().mActivity.unregisterReceiver(mScoReceiver);
            mScoReceiver = null;
            mAudioManager.stopBluetoothSco();
        }

        if (m_in_rec != null) {
            m_in_rec.release();
            m_in_rec = null;

        }

    }

    /**
     * Runs on the wrapper thread from startThread(). Each pass stamps WebRtcUtils.t_capture, reads
     * one frame, encodes it, sends or drops the output and sleeps 10 ms. An exception in a pass is
     * printed and the loop continues while bRunning holds.
     */
    @Override
    public void run() {

        // One buffer is reused for every pass, and its whole length goes to the encoder even when
        // read returned fewer samples.
        short[] audio_in = new short[mFrameSize]; // storage for samples from
        // audio in

        mAudioEncoder = new AudioEncoder();
        mAudioEncoder.startThread();

        if (bRunning)
            m_in_rec.startRecording();

        while (bRunning) {

            try {

                WebRtcUtils.t_capture = System.currentTimeMillis();
                int buffer_read = m_in_rec.read(audio_in, 0, mFrameSize);

                // Zero or a negative error code from read: wait 10 ms and try again instead of
                // encoding the old buffer contents.
                if (buffer_read <= 0) {
                    Thread.sleep(10);
                    continue;
                }

                LogUtils.d("AudioRecord", "record len = " + buffer_read
                        + " audio_in =" + audio_in.length);

                // Stamp taken after the read and sent with the packet to SendAudioData.
                long time = System.currentTimeMillis();

                // Every room type encodes the captured samples; the other room types also log the
                // delay first.
                if (!(CacheRef.getInstance().getRoomType() == VideoProto.RoomType.S_AUDIO_N_VIDEO_ROOM
                        || CacheRef.getInstance().getRoomType() == VideoProto.RoomType.S_AUDIO_M_VIDEO_ROOM)) {

                    WebRtcUtils.t_process = System.currentTimeMillis();
                    // For example, a t_value of 40 and 6 ms between capture and process log a
                    // delay of 46.
                    long delaytime = WebRtcUtils.t_value
                            + (WebRtcUtils.t_process - WebRtcUtils.t_capture);

                    Log.d("AudioDelay",
                            "t_value="
                                    + WebRtcUtils.t_value
                                    + " t_="
                                    + (WebRtcUtils.t_process - WebRtcUtils.t_capture));
                    Log.d("AudioDelay", "delay timelong is " + delaytime);
                }
                mAudioEncoder.putData(System.currentTimeMillis(),
                        audio_in, 0, audio_in.length);

                // Muting still records and encodes; it only stops sending, and the encoded
                // packets are taken out and dropped so the encoder's queue does not fill.
                if (!muteflag) {

                    // Sends only when the encoder reports output ready; otherwise this pass sends
                    // nothing.
                    if (mAudioEncoder.isGetData()) {

                        try {
                            ApiUtils.SendAudioData(mAudioEncoder.getData(),
                                    time);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    mAudioEncoder.getData();
                }

                // The 10 ms pause comes between passes, while the blocking read sets the main
                // pace.
                Thread.sleep(10);

                LogUtils.d("AudioRecord", "FIN");
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Starts a new Thread that runs this object as its Runnable, instead of starting this Thread
     * itself.
     */
    public void startThread() {
        if (runner == null) {
            runner = new Thread(this);
            runner.start();
        }

    }

}
