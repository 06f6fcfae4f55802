/*
 * Captures microphone audio, removes noise, encodes it and sends it. run reads 160-sample frames
 * at 8000 Hz and runs each half through the WebRtc noise suppressor. The suppressed frame goes to
 * an AudioEncoder working on its own thread, and one queued encoded packet is taken back each
 * round. That packet is passed to ApiUtils.SendAudioData unless the service is muted or
 * Constants.isCanPlayAudio is false. release stops the loop, releases the encoder and then
 * releases the recorder. After a run of empty reads, the loop reports Constants.ERROR_MIC through
 * LanveriaVoice and stops.
 */
package lanveria.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videosdk.LanveriaVoice;
import com.example.tutorial.VideoProto;

public class AudioRecordService extends Thread {

	protected int mSampleRate = 8000;
	/**
	 * 160 samples at 8000 Hz is 20 ms, which matches mFramePeriod of 20 and mFrameRate of 50
	 * frames per second.
	 */
	protected int mFrameSize = 160;
	protected int mFrameRate = 50;
	protected int mFramePeriod = 20;
	protected AudioRecord m_in_rec;
	protected boolean muteflag;
	private volatile Thread runner;
	public static int m = 0;
	long last_tx_time = 0;
	long next_tx_delay;
	long now;
	int sync_adj = 2;

	private AudioEncoder mAudioEncoder;
	private boolean bRunning = false;

	public AudioRecordService() {
		// init mic
		int buffSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The record buffer is ten times the platform minimum.
		m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, buffSize * 10);
		LogUtils.d("Record Params", "m_in_buf_size=" + buffSize + " m_in_rec=" + m_in_rec);
		muteflag = false;
		bRunning = true;
	}

	/**
	 * Setting m_in_rec to null makes a second call do nothing; an IllegalStateException from stop,
	 * such as on a recorder that never started, is ignored.
	 */
	private void free() {

		try {
			if (m_in_rec != null) {
				m_in_rec.stop();
				m_in_rec.release();
			}
			m_in_rec = null;
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Same scaling and clamping as the play side; for example 30000 * 1.2 = 36000 clamps to 32767.
	 */
	void waveScale(short[] inBuf, int inSamples, float scale) {
		float fTmp;
		for (int i = 0; i < inSamples; i++) {
			fTmp = inBuf[i] * scale;
			if (fTmp < -32767.5) {
				fTmp = -32768;
			} else if (fTmp > 32766.5) {
				fTmp = 32767;
			}
			inBuf[i] = (short) fTmp;
		}
	}

	void attenuate(short[] buff, int start, int size) {
		for (int i = 0; i < size; i++) {
			if (buff[i + start] > 6350)
				buff[i + start] = (short) (buff[i + start] >> 2);
			else if (buff[i + start] < -6350)
				buff[i + start] = (short) (buff[i + start] >> 2);
			else
				buff[i + start] = (short) (buff[i + start] >> 1);
		}
	}

	void amplify(short[] buff, int start, int size) {
		for (int i = 0; i < size; i++) {
			if (buff[i + start] > 6350)
				buff[i + start] = 12700;
			else if (buff[i + start] < -6350)
				buff[i + start] = -12700;
			else
				buff[i + start] = (short) (buff[i + start] << 1);
		}
	}

	public void demute() {
		muteflag = false;
	}

	public void mute() {
		muteflag = true;
	}

	public void release() {
		LogUtils.e("Audio Record", "关闭语音编码资源");
		bRunning = false;
		if (mAudioEncoder != null)
			mAudioEncoder.release();
		free();
	}

	@Override
	public void run() {
		byte[] processedData = null;
		short[] original_data = new short[mFrameSize];
		short[] audio_in = new short[mFrameSize];
		// The noise suppressor is fed in halves of 80 samples each.
		short[] input_little = new short[mFrameSize / 2];
		short[] output_little = new short[mFrameSize / 2];
		mAudioEncoder = new AudioEncoder();
		mAudioEncoder.startThread();
		int reallyLen = 0;
		int noDataCnt = 0;
		try {
			// A recorder that was already freed makes run return before the loop starts.
			if (null == m_in_rec)
				return;
			m_in_rec.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		while (bRunning) {
			try {
				long record_time_stamp = 0;
				WebRtcUtils.t_capture = System.currentTimeMillis();
				// The counter is checked before it is raised, so the loop breaks on the 21st
				// consecutive empty read, after about 210 ms of sleeps.
				if (0 >= (reallyLen = m_in_rec.read(audio_in, 0, mFrameSize))) {
					LogUtils.f("AudioRecord", "audio record len = " + reallyLen);
					Thread.sleep(10); // sleep 10ms
					if (noDataCnt >= 20) {
						noDataCnt = 0;
						if(LanveriaVoice.getInstance()!=null
							&& LanveriaVoice.getInstance().mMessageHandler!=null){
							// report that recording keeps returning no data
							LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.ERROR_MIC);
						}
						break;
					}
					++noDataCnt;
					continue;
				}
				// A single good read restarts the empty-read count.
				noDataCnt = 0;

				LogUtils.d("AudioRecord", "record len = " + reallyLen + " audio_in =" + audio_in.length);
				record_time_stamp = System.currentTimeMillis();

				// The first half of audio_in goes to original_data positions 0 to 79, and the
				// second half to positions 80 to 159.
				System.arraycopy(audio_in, 0, input_little, 0, mFrameSize / 2);
				WebRtcUtils.getInstance().webrtc_ns.echoNS(input_little, output_little);
				System.arraycopy(output_little, 0, original_data, 0, output_little.length);
				System.arraycopy(audio_in, mFrameSize / 2, input_little, 0, mFrameSize / 2);
				WebRtcUtils.getInstance().webrtc_ns.echoNS(input_little, output_little);
				System.arraycopy(output_little, 0, original_data, mFrameSize / 2, mFrameSize / 2);

				waveScale(audio_in, audio_in.length, 1.2f);
				// The delay is only logged: the play side's t_value plus this thread's time from
				// capture to processing.
				if (!(CacheRef.getInstance().getRoomType() == VideoProto.RoomType.S_AUDIO_N_VIDEO_ROOM)
						&& !(CacheRef.getInstance().getRoomType() == VideoProto.RoomType.S_AUDIO_M_VIDEO_ROOM)) {
					WebRtcUtils.t_process = System.currentTimeMillis();
					long webrtc_t_value = WebRtcUtils.t_value + (WebRtcUtils.t_process - WebRtcUtils.t_capture);
					Log.d("AudioDelay", "t_value=" + WebRtcUtils.t_value + " t_=" + (WebRtcUtils.t_process - WebRtcUtils.t_capture));
					Log.d("AudioDelay", "delay timelong is " + webrtc_t_value);
				}
				// Every room type sends the noise-suppressed frame.
				mAudioEncoder.putData(System.currentTimeMillis(), original_data, 0, original_data.length);
				// Encoded packets are taken out every round, muted or not, so the encoder's queue
				// does not fill; they are sent only when not muted.
				if (mAudioEncoder.isGetData())
				{
					try {
						processedData = mAudioEncoder.getData();
						if (!muteflag && Constants.isCanPlayAudio) {
							ApiUtils.SendAudioData(processedData, record_time_stamp);								
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A 10 ms pause between rounds, in addition to the time the blocking read waits
				// for a frame.
				Thread.sleep(10);
				LogUtils.d("AudioRecord", "FIN");
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	public void startThread() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}
}
