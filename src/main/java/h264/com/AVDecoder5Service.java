/*
 * Decodes H.264 frames from a shared static ring queue on one background thread through
 * DecoderNal5, pacing each frame to the configured rate. The constructor picks the frame size from
 * CacheRef and calls InitDecoder5, and it starts the thread only when that call returns 1. Frames
 * from the current speaker, while voice data is buffered, are also timed against
 * Constants.audio_play_time_stamp. release clears the run flag and joins the thread before
 * UninitDecoder5, so decoding stops before teardown.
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

public class AVDecoder5Service {

	private static final String TAG = "AVDecoderOtherService";
	/**
	 * Volatile so the decode thread sees the false written by release at its next pass.
	 */
	private volatile boolean isDecoderVedioThread = false;
	private Thread mDecodeVedioThread;
	/**
	 * Static, so every instance shares this queue; both the constructor and the thread empty it at
	 * start.
	 */
	public static VedioRingQueue mRingQueue = new VedioRingQueue();
	public long delta = 0;	
	
	public static final int START_ENCODE = 1; // 开始编码请求
	public static final String MSG_VEDIO_DATA = "vedio"; // 视频数据请求

	class AVDecodeVedioRunnableExt implements Runnable {
		
		@Override
		public void run() {
			 
			try {
				LogUtils.d(TAG, "start run DecodeAACRunnable :  "+isDecoderVedioThread );
				int noDataCounter = 0;
				if (RecvVedioManager.getInstance() != null) {
					RecvVedioManager.getInstance().getVedioFrame().Clean();
				}
				if (mRingQueue!=null) {
					mRingQueue.clear();
				}

				while (isDecoderVedioThread) { 
					// A backlog of 100 or more frames is dropped rather than decoded, so playback
					// jumps back to live data.
					if (mRingQueue.getSize() < 100) {
						// Taken before the fetch, so pacing counts the fetch, the decode and any
						// sync wait against delta.
						long startInTime = System.currentTimeMillis();
						VedioBean rd = mRingQueue.get_first_data();
						// After more than 500 empty polls (about ten seconds at 20 ms each) the
						// counter resets; the frame fetched on that pass is still decoded.
						if (noDataCounter > 500) {
							noDataCounter = 0;
						}
						if (rd != null && rd.message != null && rd.message.length != 0 && rd.message.length > 3) {							
							LogUtils.e("JetterSizeExt", "Buffer Data"+ mRingQueue.getSize());
							
							// Audio sync applies only to the current speaker's frames, and only
							// while more than one voice item is buffered.
							if (Constants.iSpeakingUID == rd.recording_uid && VoiceManager.mRecvBuffer.size()>1) {
								
								// Positive means video is ahead of audio; e.g. video 10800 against
								// audio 10000 gives 800.
								long offset = rd.timestamp - Constants.audio_play_time_stamp;
								LogUtils.d("JetterData Ext","--------------            "+offset);
								LogUtils.d("Data Ext","video stamp"+rd.timestamp+"  audio time="+Constants.audio_play_time_stamp);
								
								// When video is over 500 ms behind, e.g. -800, the frame is
								// decoded at once without pacing so video catches up.
								if (offset < 0 && Math.abs(offset) > 500) { 
									SystemClock.sleep(1);
									H264Android.getInstance().DecoderNal5(rd.message, rd.message.length, null, 0);
									continue;
								} else if (offset > 500) { 
									// With no audio position yet, the frame gets plain frame-rate
									// pacing instead of waiting on the offset.
									if (Constants.audio_play_time_stamp<=0) {
										LogUtils.d("JetterData Ext","iVoicePlay iVoicePlay iVoicePlay0000");
										int result = H264Android.getInstance().DecoderNal5(rd.message, rd.message.length, null,0);
										long time = System.currentTimeMillis() - startInTime;
										// Frame time left; e.g. delta 66 with 20 ms spent sleeps
										// 46 ms, and zero or less skips the sleep.
										long sleepTime =  delta - time;
										LogUtils.e("JetterData code", "send time："+ time + " end time:"+ sleepTime +" "+"|| " + "result value" +" = " + result+" data len="+rd.message.length);
										if(sleepTime>0){
											try {
												Thread.sleep(sleepTime);
											} catch (Exception e) {
												LogUtils.e("JetterData code", "Thread sleep exception!");
											}
										}										
										continue;
									} else if (offset > 150) { 
										// More than 500 ms ahead while audio plays: wait the whole
										// offset before decoding; leads up to 500 ms decode at once.
										SystemClock.sleep(offset);
									}
								}
								int result = H264Android.getInstance().DecoderNal5(rd.message, rd.message.length, null, 0);
								long time = System.currentTimeMillis() - startInTime;
								long sleepTime =  delta - time;
								LogUtils.e("JetterData audio", "send time："+ time + " end time:"+ sleepTime +" "+"|| " + "result value" +" = " + result+" data len="+rd.message.length);
								if (sleepTime>0) {
									try {
										Thread.sleep(sleepTime);
									} catch (Exception e) {
										LogUtils.e("JetterData audio", "Thread sleep exception!");
									}									
								}
								
							} else {
								int result = H264Android.getInstance().DecoderNal5(rd.message, rd.message.length, null, 0);
								long time = System.currentTimeMillis() - startInTime;
								long sleepTime =  delta - time;
								LogUtils.e("Jetter normal","send time："+ time + " end time:"+ sleepTime +" "+"|| " + "result value" +" = " + result+" data len="+rd.message.length);
								if(sleepTime>0){
									try {
										Thread.sleep(sleepTime);
									} catch (Exception e) {
										LogUtils.e("Jetter normal","Thread sleep exception!");
									}	
								}								
							}
						} else {
							noDataCounter ++;
							SystemClock.sleep(20);
						}
					} else {
						mRingQueue.clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				LogUtils.d(TAG, "end run DecodeVedioRunnable  :  "+isDecoderVedioThread);
			}
		}
	}

	public AVDecoder5Service() {
		isDecoderVedioThread = true;  
		int ret = -2;
		if (mRingQueue !=null) {
			mRingQueue.clear();
		}
		
		
		// Integer division: a value of 15 gives 66 ms, and zero throws ArithmeticException before
		// any decoder is set up.
		delta = 1000/(CacheRef.getInstance().mFrameValue5);
		
		// Frame_352_288 gives 352x288 when mFrameOri5 is 2, else 288x352; any other type gives
		// 320x240 or 240x320 by the same rule.
		if (CacheRef.getInstance().mFrameType5 == Constants.Frame_352_288) {
			if (CacheRef.getInstance().mFrameOri5 == 2) {
				ret = H264Android.getInstance().InitDecoder5(352, 288);
			}else {
				ret = H264Android.getInstance().InitDecoder5(288, 352);
			}
		} else {
			if (CacheRef.getInstance().mFrameOri5 == 2) {
				ret = H264Android.getInstance().InitDecoder5(320, 240);
			}else {
				ret = H264Android.getInstance().InitDecoder5(240, 320);
			}
		}

		// Any result but 1 counts as failure, so release runs and no thread is started.
		if (ret != 1) {
			release();
		} else {
			mDecodeVedioThread = new Thread( new AVDecodeVedioRunnableExt());
			mDecodeVedioThread.setName("AVDecodeVedioRunnableExt");
			mDecodeVedioThread.start();
		}
	}
	
	/**
	 * Stops the loop and waits for the thread to end its current pass before the decoder is
	 * uninitialised.
	 */
	public void release() { 
		// The flag is checked only at the top of a pass, so the join may wait out a pending decode
		// or sleep.
		isDecoderVedioThread = false;
		DecoderThreads.join(mDecodeVedioThread, TAG);
		H264Android.getInstance().UninitDecoder5(); 
	}
}
