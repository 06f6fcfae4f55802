/*
 * Feeds H.264 frames from a static ring queue to the Ext native decoder on a background thread,
 * using the second set of cached frame settings. The constructor empties the queue, derives the
 * per-frame interval and opens the decoder at 352x288 or 320x240, swapped unless orientation is 2.
 * It starts the thread only when that open returns 1. The loop has no separate empty-queue wait
 * and no 200 to 500 ms lag branch: a null or short read costs a 20 ms sleep, and only a lag above
 * 500 ms skips pacing.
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

public class AVDecoder2Service
{
	static private final String TAG = "AVDecoderOtherService";
	public static final String MSG_VEDIO_DATA = "vedio";
	/**
	 * Volatile so the decode thread sees release() clearing it on its next loop check.
	 */
	private volatile boolean isDecoderVedioThread = false;
    /**
     * Static and public, so every instance and other classes share this queue; it is emptied once
     * it holds 100 or more frames.
     */
    public static VedioRingQueue mRingQueue = new VedioRingQueue();
	/**
	 * Per-frame budget in ms from integer division of 1000 by mFrameValue2; e.g. 25 fps gives 40,
	 * and a zero rate throws ArithmeticException in the constructor.
	 */
	public long delta = 0;
    public static final int START_ENCODE = 1; 
    private Thread mDecodeVedioThread;
    
	public AVDecoder2Service()
	{
		isDecoderVedioThread = true;
    	// Only the ring queue is emptied here; the received frame is cleaned when the thread
    	// starts.
    	if (null != mRingQueue) {
    		mRingQueue.clear();
		}
		delta = 1000/CacheRef.getInstance().mFrameValue2;
		int iInit;
		if (CacheRef.getInstance().mFrameType2 == Constants.Frame_352_288)
		{
			if (CacheRef.getInstance().mFrameOri2 == 2)
			{
				iInit = H264Android.getInstance().InitDecoderExt(352,288);	
			}
			else
			{
				iInit = H264Android.getInstance().InitDecoderExt(288,352);	
			}
		}
		else
		{
			if (CacheRef.getInstance().mFrameOri2 == 2)
			{
				iInit = H264Android.getInstance().InitDecoderExt(320,240);	
			}
			else
			{
				iInit = H264Android.getInstance().InitDecoderExt(240,320);	
			}
		}
		// On a failed open no thread is created, so release() runs with mDecodeVedioThread still
		// null.
		if (iInit != 1)
		{
			release();
		}
		else
		{
			mDecodeVedioThread = new Thread(new AVDecodeVedioRunnableExt());
			mDecodeVedioThread.setName("AVDecodeVedioRunnableExt");
			mDecodeVedioThread.start();
		}
	}
	
	/**
	 * Stops the loop, waits for the decode thread to end its pass, then closes the Ext decoder.
	 */
	public void release()
	{
		isDecoderVedioThread = false;
		DecoderThreads.join(mDecodeVedioThread, TAG);
		H264Android.getInstance().UninitDecoderExt();
	}
	
	class AVDecodeVedioRunnableExt implements Runnable
    {
		public void run()
		{
			try {
				LogUtils.d(
						TAG,
						"start run DecodeAACRunnable :  "
								+ isDecoderVedioThread);

				if (null != RecvVedioManager.getInstance()) {
					RecvVedioManager.getInstance().getVedioFrame().Clean();
				}

				if (null != mRingQueue) {
					mRingQueue.clear();
				}

				// Local here, and set only after the backlog check so time spent clearing is not
				// charged to the frame.
				long start = 0;
				int iPrint = 0;
				while (isDecoderVedioThread) {
					// A backlog of 100 or more is discarded at once rather than decoded late.
					if (mRingQueue.getSize() >= 100) {
						mRingQueue.clear();
						continue;
					}
					start = System.currentTimeMillis();
					// No empty-queue wait comes before this read; whatever it yields for an empty
					// queue goes through the null and length checks below.
					VedioBean mData = mRingQueue.get_first_data();

					// After more than 500 bad reads, the counter resets; the frame just taken is
					// still decoded.
					if (iPrint > 500) {
						iPrint = 0;
					}

					// Reads of three bytes or fewer are skipped after a 20 ms sleep.
					if ((mData == null) || (mData.message == null)
							|| (mData.message.length == 0)
							|| (mData.message.length <= 3)) {
						iPrint++;
						SystemClock.sleep(20);
						continue;
					}

					LogUtils.e("JetterSizeExt", "Buffer Data"+ mRingQueue.getSize());
					// Sync with audio only for the speaker's frames while more than one audio
					// buffer is queued.
					if ((Constants.iSpeakingUID == mData.recording_uid)
							&& (VoiceManager.mRecvBuffer.size() > 1)) {
						// offset of this video frame against the audio being played
						long offset = mData.timestamp
								- Constants.audio_play_time_stamp;
						LogUtils.d("JetterData Ext",
								"--------------            " + offset);

						LogUtils.d("Data Ext", "video stamp"
								+ mData.timestamp + "  audio time="
								+ Constants.audio_play_time_stamp);
						// Only a lag of more than 500 ms skips pacing here; smaller lags go to the
						// normal decode.
						if (offset < 0) {
							long lag = Math.abs(offset);
							if (lag > 500) {
								SystemClock.sleep(1);
								H264Android.getInstance().DecoderNalExt(
										mData.message, mData.message.length,
										null, 0);
								continue;
							}
						}
						// Ahead by over 500 ms: with no audio playing (stamp 0 or less) the frame
						// is decoded and paced by delta; otherwise the thread first sleeps the
						// whole offset, e.g. 600 ms for 600.
						if (offset > 500) {
							if (Constants.audio_play_time_stamp <= 0) {
								LogUtils.d("JetterData Ext",
										"iVoicePlay iVoicePlay iVoicePlay0000");
								int result = H264Android.getInstance()
										.DecoderNalExt(mData.message,
												mData.message.length, null, 0);

								long end = System.currentTimeMillis();
								end = end - start;
								long end_real = delta - end;
								LogUtils.e(
										"JetterData code",
										"send time：" + end + " end time:"
												+ end_real
												+ " || result value = " + result
												+ " data len="
												+ mData.message.length);

								if (end_real > 0) {
									try {
										Thread.sleep(end_real);
									} catch (Exception e) {
										LogUtils.e("JetterData code",
												"Thread sleep exception!");
									}
								}
								continue;
							} else {
								if (offset > 150) {
									SystemClock.sleep(offset);
								}
							}
						}

						int result = H264Android.getInstance().DecoderNalExt(
								mData.message, mData.message.length, null, 0);
						// end becomes elapsed time; e.g. with delta 40 and 15 ms spent, the sleep
						// is 25 ms, and none when decoding overruns delta.
						long end = System.currentTimeMillis();
						end = end - start;
						long end_real = delta - end;
						LogUtils.e(
								"JetterData audio",
								"send time：" + end + " end time:" + end_real
										+ " || result value = " + result
										+ " data len=" + mData.message.length);

						if (end_real > 0) {
							try {
								Thread.sleep(end_real);
							} catch (Exception e) {
								LogUtils.e("JetterData audio",
										"Thread sleep exception!");
							}
						}

						continue;
					}

					// Frames outside the sync case are decoded and paced by delta alone.
					int result = H264Android.getInstance().DecoderNalExt(
							mData.message, mData.message.length, null, 0);
					long end = System.currentTimeMillis();
					end = end - start;
					long end_real = delta - end;
					LogUtils.e(
							"Jetter normal",
							"send time：" + end + " end time:" + end_real
									+ " || result value = " + result
									+ " data len=" + mData.message.length);

					if (end_real > 0) {
						try {
							Thread.sleep(end_real);
						} catch (Exception e) {
							LogUtils.e("Jetter normal",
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
