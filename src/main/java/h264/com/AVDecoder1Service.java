/*
 * Runs a background thread that takes H.264 frames from a static ring queue and feeds them to the
 * first native decoder, pacing each pass to the cached frame rate. The constructor empties the
 * receive buffers and works out the per-frame interval. It then opens the decoder at a size chosen
 * from the cached frame type and orientation, and starts the thread only if that open returns 1.
 * For the current speaker's frames while audio is buffered, the loop compares each frame's
 * timestamp with the audio play position and shortens or stretches its waits to keep video near
 * the audio.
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
import com.lanveria.videodemo.videobuffer.VideoBuffer;

public class AVDecoder1Service
{
	static private final String TAG = "AVCodeerService";
	public static final String MSG_VEDIO_DATA = "vedio";
	/**
	 * Written by the constructor and release() and read by the decode thread on every pass;
	 * volatile so the thread sees the stop request without locking.
	 */
	private volatile boolean isDecoderVedioThread = false;
    /**
     * Static, so all instances and any other class share one queue; the loop empties it whenever
     * it holds 100 or more frames.
     */
    public static VedioRingQueue mRingQueue = new VedioRingQueue();
	/**
	 * Target milliseconds per frame, from integer division; e.g. 15 fps gives 1000/15 = 66.
	 */
	public long delta = 0;
	/**
	 * Holds the pass start time, then is overwritten with the elapsed milliseconds before the
	 * remaining sleep is worked out.
	 */
	public long start = 0;
    public static final int START_ENCODE = 1; 
    private Thread mDecodeVedioThread;
    /**
     * Last value returned by DecoderNal, used only in log output.
     */
    int iResult = 0;
    
	public AVDecoder1Service()
	{
		// Set before the thread exists so its first loop check passes.
		isDecoderVedioThread = true;
		if (null != RecvVedioManager.getInstance()) {
			RecvVedioManager.getInstance().getVedioFrame().Clean();
		}
    	if (null != mRingQueue) {
    		mRingQueue.clear();
		}
		
		if ((null != VideoBuffer.getInstance())
				&&(VideoBuffer.getInstance().getVedioBufferSize() > 0)) {
			VideoBuffer.getInstance().Clean();
		}
		
		// A zero mFrameValue1 throws ArithmeticException here, before any decoder is opened or
		// thread started.
		delta = 1000/CacheRef.getInstance().mFrameValue1;
		int iInit;
		// Orientation 2 keeps width before height, e.g. 352x288; any other orientation swaps them
		// to 288x352, and the same rule applies to 320x240.
		if (CacheRef.getInstance().mFrameType1 == Constants.Frame_352_288)
		{
			if (CacheRef.getInstance().mFrameOri1 == 2)
			{
				iInit = H264Android.getInstance().InitDecoder(352,288);	
			}
			else
			{
				iInit = H264Android.getInstance().InitDecoder(288,352);	
			}
		}
		else
		{
			if (CacheRef.getInstance().mFrameOri1 == 2)
			{
				iInit = H264Android.getInstance().InitDecoder(320,240);	
			}
			else
			{
				iInit = H264Android.getInstance().InitDecoder(240,320);	
			}
		}
		// On a failed open no thread is started, and release() runs while mDecodeVedioThread is
		// still null.
		if (iInit != 1)
		{
			release();
		}
		else
		{
			mDecodeVedioThread = new Thread(new AVDecodeVedioRunnable());
			mDecodeVedioThread.setName("AVDecodeVedioRunnable");
			mDecodeVedioThread.start();
		}
	}
	
	
	/**
	 * Clears the loop flag, waits for the decode thread to end its pass, then closes the native
	 * decoder, so no pass calls into a closed decoder.
	 */
	public void release()
	{
		isDecoderVedioThread = false;
		DecoderThreads.join(mDecodeVedioThread, TAG);
		H264Android.getInstance().UninitDecoder();
	}
	
	class AVDecodeVedioRunnable implements Runnable
    {
		public void run()
		{
			try {
				LogUtils.d(
						TAG,
						"start run DecodeAACRunnable :  "
								+ isDecoderVedioThread);
				// The clearing is done again here because frames may have been queued between
				// construction and the thread starting.

				if (null != RecvVedioManager.getInstance()) {
					RecvVedioManager.getInstance().getVedioFrame().Clean();
				}

				if (null != mRingQueue) {
					mRingQueue.clear();
				}

				if ((null != VideoBuffer.getInstance())
						&& (VideoBuffer.getInstance().getVedioBufferSize() > 0)) {
					VideoBuffer.getInstance().Clean();
				}

				int iPrint = 0;
				// Each pass takes at most one frame and ends in a continue or a sleep, so a
				// cleared flag stops the loop between frames.
				while (isDecoderVedioThread) {
					start = System.currentTimeMillis();

					// A backlog of 100 or more frames is dropped whole rather than decoded late,
					// and the loop restarts at once without sleeping.
					if (mRingQueue.getSize() >= 100) {
						mRingQueue.clear();
						continue;
					}

					// With nothing queued, the sleep is nearly the whole delta, since almost no
					// time has passed since start.
					if (mRingQueue.getSize() == 0) {
						long end = System.currentTimeMillis();
						start = end - start;
						long end_real = delta - start;

						if (end_real > 0) {
							try {
								Thread.sleep(end_real);
							} catch (Exception e) {
								LogUtils.e("no audio",
										"Thread sleep exception!");
							}
						}
						continue;
					}
					VedioBean mData = mRingQueue.get_first_data();

					// After more than 500 empty or short reads the counter resets; this pass's frame
					// is still decoded.
					if (iPrint > 500) {
						iPrint = 0;
					}

					// Frames of three bytes or fewer never reach the decoder; they cost a 20 ms
					// back-off instead.
					if ((mData == null) || (mData.message == null)
							|| (mData.message.length == 0)
							|| (mData.message.length <= 3)) {
						iPrint++;
						SystemClock.sleep(20);
						continue;
					}
					
					LogUtils.f("JetterSize", "Buffer Data"+ mRingQueue.getSize());
					// Audio sync applies only to the speaker's own frames and only while more than
					// one audio buffer is queued; all other frames take the plain path at the end.
					if ((Constants.iSpeakingUID == mData.recording_uid)
							&& (VoiceManager.mRecvBuffer.size() > 1)) {
						// offset of this video frame against the audio being played
						long offset = mData.timestamp
								- Constants.audio_play_time_stamp;

						LogUtils.d("JetterData Vedio",
								"--------------            " + offset);

						LogUtils.d("Data diff", "video stamp"
								+ mData.timestamp + "  audio time="
								+ Constants.audio_play_time_stamp);

						// Video behind audio: more than 500 ms behind, it is decoded after 1 ms
						// with no pacing sleep so it can catch up; 200 to 499 ms behind, after a
						// fixed 80 ms; exactly 500 or under 200 falls through to normal pacing.
						if (offset < 0) {
							long lag = Math.abs(offset);
							if (lag > 500) {
								LogUtils.d("JetterData Vedio",
										"iValue_Ext is hugry");
								SystemClock.sleep(1);
								H264Android.getInstance().DecoderNal(
										mData.message, mData.message.length,
										null, 0);
								continue;
							} else if (lag < 500 && lag >= 200) {
								SystemClock.sleep(80);
								LogUtils.d("JetterData Vedio",
										"iValue_Ext is sleep");
								H264Android.getInstance().DecoderNal(
										mData.message, mData.message.length,
										null, 0);
								continue;
							}
						}

						// Video ahead by over 500 ms: with no audio playing yet (stamp 0 or less)
						// it is decoded and paced normally; otherwise the thread sleeps the whole
						// offset, e.g. 700 ms for an offset of 700, before the normal decode
						// below.
						if (offset > 500) {
							if (Constants.audio_play_time_stamp <= 0) {
								LogUtils.d("JetterData Vedio",
										"iVoicePlay iVoicePlay iVoicePlay0000");
								iResult = H264Android.getInstance().DecoderNal(
										mData.message, mData.message.length,
										null, 0);
								long end = System.currentTimeMillis();
								start = end - start;
								long end_real = delta - start;

								LogUtils.e(
										"Decode R",
										"send times0：" + start + " end time:"
												+ end_real + " || result value = "
												+ iResult + " data len="
												+ mData.message.length);

								if (end_real > 0) {
									try {
										Thread.sleep(end_real);
									} catch (Exception e) {
										LogUtils.e("no audio",
												"Thread sleep exception!");
									}
								}
								continue;
							} else {
								LogUtils.d("JetterData Vedio",
										"iValue_Ext is too large");
								if (offset > 150) {
									SystemClock.sleep(offset);
								}
							}
						}

						iResult = H264Android.getInstance().DecoderNal(
								mData.message, mData.message.length, null, 0);
						LogUtils.d("JetterData Vedio",
								"iValue_Ext is normal");
						// Elapsed is now minus pass start; e.g. with delta 66 and 10 ms spent, the
						// sleep is 56 ms, and a pass slower than delta sleeps not at all.
						long end = System.currentTimeMillis();
						start = end - start;
						long end_real = delta - start;
						LogUtils.e(
								"Decode R",
								"send times1：" + start + " end time:"
										+ end_real + " || result value = "
										+ iResult + " data len="
										+ mData.message.length);

						if (end_real > 0) {
							try {
								Thread.sleep(end_real);
							} catch (Exception e) {
								LogUtils.e("normal video",
										"Thread sleep exception!");
							}
						}
						continue;
					}

					// Frames outside the sync case are decoded and paced by delta alone.
					LogUtils.e("Other Data", "Buffer Data" + mRingQueue.getSize());
					iResult = H264Android.getInstance().DecoderNal(
							mData.message, mData.message.length, null, 0);
					long end = System.currentTimeMillis();
					start = end - start;
					long end_real = delta - start;

					LogUtils.e(
							"Decode R",
							"send times2：" + start + " end time:"
									+ end_real + " || result value = "
									+ iResult + " data len="
									+ mData.message.length);

					if (end_real > 0) {
						try {
							Thread.sleep(end_real);
						} catch (Exception e) {
							LogUtils.e("Other Data",
									"Thread sleep exception!");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				LogUtils.d(TAG, "end run "
						+ "DecodeVedioRunnable  :  " + isDecoderVedioThread);
			}
		}
    }
}
