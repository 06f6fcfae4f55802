/*
 * Feeds H.264 frames from its own static ring queue to native decoder 3 on a background thread,
 * using the third set of cached frame settings. The constructor empties the queue, sets the
 * per-frame interval and opens the decoder at 352x288 or 320x240, swapped unless orientation is 2.
 * It starts the thread only when that open returns 1. In the loop a null or short read costs a 20
 * ms sleep, and only frames lagging audio by more than 500 ms are decoded without a pacing sleep.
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

public class AVDecoder3Service
{
	static private final String TAG = "AVDecoderOtherService";
	public static final String MSG_VEDIO_DATA = "vedio";
	/**
	 * Volatile so the decode thread sees release() clearing it at its next loop check.
	 */
	private volatile boolean isDecoderVedioThread = false;
    /**
     * Shared by every instance through the static field; cleared whole once 100 or more frames
     * pile up.
     */
    public static VedioRingQueue mRingQueue = new VedioRingQueue();
	/**
	 * Milliseconds per frame, 1000/mFrameValue3 by integer division; e.g. 30 fps gives 33, and a
	 * zero rate throws ArithmeticException.
	 */
	public long delta = 0;
    public static final int START_ENCODE = 1; 
    private Thread mDecodeVedioThread;
    
	public AVDecoder3Service()
	{
		isDecoderVedioThread = true;
    	// Only the queue is emptied here; the received frame is cleaned when the thread starts.
    	if (null != mRingQueue) {
    		mRingQueue.clear();
		}
		delta = 1000/CacheRef.getInstance().mFrameValue3;
		int iInit;
		if (CacheRef.getInstance().mFrameType3 == Constants.Frame_352_288)
		{
			if (CacheRef.getInstance().mFrameOri3 == 2)
			{
				iInit = H264Android.getInstance().InitDecoder3(352,288);	
			}
			else
			{
				iInit = H264Android.getInstance().InitDecoder3(288,352);	
			}
		}
		else
		{
			if (CacheRef.getInstance().mFrameOri3 == 2)
			{
				iInit = H264Android.getInstance().InitDecoder3(320,240);	
			}
			else
			{
				iInit = H264Android.getInstance().InitDecoder3(240,320);	
			}
		}
		// A failed open starts no thread, so release() runs with mDecodeVedioThread still null.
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
	 * Clears the loop flag, waits for the decode thread to end its pass, then closes decoder 3.
	 */
	public void release()
	{
		isDecoderVedioThread = false;
		DecoderThreads.join(mDecodeVedioThread, TAG);
		H264Android.getInstance().UninitDecoder3();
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

				// Local, and set only after the backlog check, so clearing time is not counted
				// against the frame.
				long start = 0;
				int iPrint = 0;
				while (isDecoderVedioThread) {
					// 100 or more queued frames are dropped rather than decoded late.
					if (mRingQueue.getSize() >= 100) {
						mRingQueue.clear();
						continue;
					}
					start = System.currentTimeMillis();
					// No empty-queue wait comes before this read; what it yields for an empty
					// queue meets the null and length checks below.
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
					// Audio sync applies only to the speaker's frames while more than one audio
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
						// Only a lag above 500 ms is decoded without pacing; smaller lags fall
						// through to the normal decode.
						if (offset < 0) {
							long lag = Math.abs(offset);
							if (lag > 500) {
								SystemClock.sleep(1);
								H264Android.getInstance().DecoderNal3(
										mData.message, mData.message.length,
										null, 0);
								continue;
							}
						}
						// Ahead by over 500 ms: before audio starts (stamp 0 or less) the frame is
						// decoded and paced by delta; otherwise the thread sleeps the whole offset
						// first, e.g. 800 ms for 800.
						if (offset > 500) {
							if (Constants.audio_play_time_stamp <= 0) {
								LogUtils.d("JetterData Ext",
										"iVoicePlay iVoicePlay iVoicePlay0000");
								int result = H264Android.getInstance()
										.DecoderNal3(mData.message,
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

						int result = H264Android.getInstance().DecoderNal3(
								mData.message, mData.message.length, null, 0);
						// Elapsed since start; e.g. with delta 33 and 8 ms spent, the sleep is 25
						// ms, and none when decoding overruns delta.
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
					int result = H264Android.getInstance().DecoderNal3(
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
