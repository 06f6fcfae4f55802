/*
 * Plays received voice in a background loop. Each round takes encoded AudioBean packets from two
 * VoiceManager queues and decodes each with Speex into its own 160-sample buffer. For the two
 * RoomType values checked in run, the primary frame is doubled and written to the AudioTrack. For
 * other room types the two frames are averaged, passed to WebRtcUtils playback and then written.
 * The loop sets shared statics (Constants.iSpeakingUID, Constants.audio_play_time_stamp and the
 * WebRtcUtils timing fields) that other threads read. Start it with startThread; release clears
 * bRunning, and the play thread itself calls free once the loop ends.
 */
package lanveria.speex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.lanveria.videodemo.bean.AudioBean;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.example.tutorial.VideoProto;

import java.util.concurrent.TimeUnit;

public class AudioPlayService extends Thread {
	protected int m;
	/**
	 * Both the track and the decode buffers assume 8000 Hz mono 16-bit PCM, so 160 samples is 20
	 * ms of sound.
	 */
	protected int SampleRate = 8000;
	protected final int mFrameSize = 320;
	protected final int GO_TIMEOUT = 1000;
	protected int gap;
	protected AudioTrack m_out_trk;

	protected byte[] m_out_bytes;
	protected int expseq;
	protected int getseq;
	public static float late;
	public static float lost;
	public static float loss;
	public static float loss2;
	public static float good;
	protected int vm = 1;

	private SpeexUtils mSpeex;
	private volatile Thread runner;
	protected int gseq = 0;
	protected int currentseq = 0;

	/**
	 * Written by release on the caller's thread and read by the play loop; volatile makes the
	 * change visible to the loop.
	 */
	private volatile boolean bRunning = false;
	/**
	 * Output buffer of mixVoice, reused by every call, so the array it returns is overwritten by
	 * the next mix; its length of 160 caps the size argument.
	 */
	public short[] array = new short[160];
	public AudioPlayService() {
		try {
			bRunning = true;

			int m_out_buf_size = AudioTrack.getMinBufferSize(SampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// The track buffer is ten times the platform minimum, which gives headroom when writes
			// arrive late.
			m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, SampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size * 10, AudioTrack.MODE_STREAM);
			mSpeex = new SpeexUtils(1);
			mSpeex.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Multiplies each sample by scale and clamps before the cast, which truncates toward zero; for
	 * example 20000 * 2.0 = 40000 becomes 32767, and -100.7 becomes -100.
	 */
	void waveScale(short[] inBuf, int inSamples, float scale) {
		float fTmp;
		for (int i = 0; i < inSamples; i++) {
			fTmp = inBuf[i] * scale;
			if (fTmp < -32767.5)
				fTmp = -32768;
			else if (fTmp > 32766.5)
				fTmp = 32767;
			inBuf[i] = (short) fTmp;
		}
	}


	/**
	 * Samples beyond ±6350 are divided by four and the rest by two, using arithmetic shifts; for
	 * example 8000 becomes 2000, 4000 becomes 2000, and -3 becomes -2 because the shift rounds
	 * toward negative infinity.
	 */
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

	/**
	 * Doubles samples within ±6350; larger magnitudes are pinned to ±12700, so the output never
	 * exceeds ±12700.
	 */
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

	public void free() {
		m_out_trk.stop();
		mSpeex.close();
	}

	public int get_abs(int x) {
		return x < 0 ? -x : x;
	}

	public int get_min(int x, int y) {
		return x >= y ? y : x;
	}

	/**
	 * Sums in int before halving, so two shorts cannot overflow; for example 1000 and 3000 give
	 * 2000, and -32768 and -32768 give -32768.
	 */
	public short[] mixVoice(short[] SourceData, short[] DecodeData, int start, int size) {
		for (int i = 0; i < size; i++) {
			array[i] = (short) ((SourceData[i] + DecodeData[i]) / 2);
			if (array[i] > 32767) {
				array[i] = 32767;
			} else if (array[i] < -32768) {
				array[i] = -32768;
			}
		}
		return array;
	}

	/**
	 * Only stops the play loop; the play thread frees the track and codec once it leaves the loop,
	 * so the codec is not closed during a decode.
	 */
	public void release() {
		LogUtils.e("AudioPlayService", "关闭语音解码资源");
		bRunning = false;
	}

	@Override
	public void run() {
		m_out_trk.play();
		short[] decodemusicBuffer = new short[160];
		short[] decodemusicBufferExt = new short[160];
		// all zeros, used to clear the decode buffers after each round
		short[] silenceBuffer = new short[160];
		short[] farBuffer = null;
		while (bRunning) {
			try {
				AudioBean audioPlayBean = null;
				LogUtils.d("AudioDecode", " VoiceManager.mRecvBuffer size =  " + VoiceManager.mRecvBuffer.size());
				// The idle branch is taken only when both queues exist and are empty; it clears
				// the speaker and timing values and waits 10 ms.
				if ((VoiceManager.mRecvBuffer != null && VoiceManager.mRecvBuffer.size() == 0)
						&& (VoiceManager.mRecvBufferExt != null && VoiceManager.mRecvBufferExt.size() == 0)) {
					Constants.iSpeakingUID = 0;
					WebRtcUtils.t_analyze = WebRtcUtils.t_render = WebRtcUtils.t_value = 0;
					Thread.sleep(10);
					continue;
				}

				int dataLen = 0;
				// A packet is taken only when more than one is queued, so a single waiting packet
				// stays until another one arrives.
				if (VoiceManager.mRecvBuffer != null && VoiceManager.mRecvBuffer.size() > 1) {
					audioPlayBean = VoiceManager.mRecvBuffer.poll(1, TimeUnit.MILLISECONDS);
					if (null != audioPlayBean) {
						dataLen = mSpeex.decode(audioPlayBean.m_buffer, decodemusicBuffer, audioPlayBean.m_buffer.length);
						LogUtils.d("AudioDecode", " decode len =" + audioPlayBean.m_buffer.length + " decoded len=" + dataLen);
						// A decode that yields no samples resets the speaker and timing values and
						// skips the round.
						if (0 >= dataLen) {
							WebRtcUtils.t_analyze = WebRtcUtils.t_render = WebRtcUtils.t_value = 0;
							Thread.sleep(10);
							Constants.iSpeakingUID = 0;
							continue;
						}
					}
				}

				if (VoiceManager.mRecvBufferExt != null && VoiceManager.mRecvBufferExt.size() > 1) {
					AudioBean bPlayBeanExt = VoiceManager.mRecvBufferExt.poll(1, TimeUnit.MILLISECONDS);
					if (null != bPlayBeanExt) {
						dataLen = mSpeex.decode(bPlayBeanExt.m_buffer, decodemusicBufferExt, bPlayBeanExt.m_buffer.length);
						// If this decode fails, the round is skipped, and the primary frame
						// already taken this round is not played.
						if (dataLen <= 0) {
							Thread.sleep(10);
							continue;
						}
					}
				}

				// Only the primary stream is heard here, at double gain, and only while
				// Constants.isCanPlayAudio is set.
				if (CacheRef.getInstance().getRoomType() == VideoProto.RoomType.S_AUDIO_N_VIDEO_ROOM
						|| CacheRef.getInstance().getRoomType() == VideoProto.RoomType.S_AUDIO_M_VIDEO_ROOM) {
					if(null != audioPlayBean){
						if (Constants.isCanPlayAudio) {
							waveScale(decodemusicBuffer, decodemusicBuffer.length, 2.0f);
							Constants.iSpeakingUID = audioPlayBean.speaking_uid;
							Constants.audio_play_time_stamp = audioPlayBean.timestamp;
							m_out_trk.write(decodemusicBuffer, 0, decodemusicBuffer.length);
						} 
					}else{
						Constants.iSpeakingUID = 0;
					}
				} else {
					// If no second-stream packet came this round, its buffer still holds the
					// silence written at the end of the last round, so the primary is halved; for
					// example 4000 becomes 2000.
					farBuffer = mixVoice(decodemusicBuffer, decodemusicBufferExt, 0, decodemusicBufferExt.length);
					WebRtcUtils.t_analyze = System.currentTimeMillis();
					// When playback returns -1, the round is skipped without writing to the track.
					if (WebRtcUtils.getInstance().playback(farBuffer, farBuffer.length) == -1) {
						WebRtcUtils.t_analyze = WebRtcUtils.t_render = WebRtcUtils.t_value = 0;
						LogUtils.d("AudioDecode", " farendBuffer err");
						Thread.sleep(10);
						continue;
					}

					if(null != audioPlayBean){
						Constants.iSpeakingUID = audioPlayBean.speaking_uid;
						Constants.audio_play_time_stamp = audioPlayBean.timestamp;
						m_out_trk.write(farBuffer, 0, farBuffer.length);
					} else {
						Constants.iSpeakingUID = 0;
					}
				}
				LogUtils.d("AudioDecode", " audiodecode play len =  " + decodemusicBuffer.length);
				WebRtcUtils.t_render = System.currentTimeMillis();
				// In the first branch t_analyze is not set in this round, so t_value is measured
				// from its previous value or from 0.
				WebRtcUtils.t_value = WebRtcUtils.t_render - WebRtcUtils.t_analyze;
				LogUtils.d("AudioDecode", " Audio Finish = ");
				try {
					// Silencing both buffers makes a stream with no new packet contribute zero to
					// the next mix.
					System.arraycopy(silenceBuffer, 0, decodemusicBuffer, 0, silenceBuffer.length);
					System.arraycopy(silenceBuffer, 0, decodemusicBufferExt, 0, silenceBuffer.length);
					Thread.sleep(2);
				} catch (Exception e) {
					LogUtils.d("AudioDecode", "Thread.sleep error");
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		// Runs on the play thread after release, so the track is stopped and the codec closed only
		// once no decode is in progress.
		free();
	}

	public void startThread() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}
}
