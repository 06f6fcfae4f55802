/*
 * Records microphone audio to AMR-NB files and reports each result to a RecordOnCompleleListener.
 * A START_RECORD message stores the listener, then initRecorder sets up a fresh MediaRecorder
 * writing to a uniquely named file in the voice temp folder, and startRecord starts it and notes
 * the start time. stopRecord stops the recorder, measures the duration, and either deletes a
 * recording that is too short or unreadable or reports its byte size, duration and path. The
 * recorder is released at the end of every stopRecord.
 */
package com.lanveria.androidim.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.lanveria.androidim.utils.Constants;
import com.lanveria.androidim.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

public class VoiceService implements MediaRecorder.OnInfoListener{

	private static final String TAG = "VoiceService";

	public static final int START_RECORD = 1;
	public static final int STOP_RECORD = 2;

	private MediaRecorder mMediaRecorder;
	private long mStartTime;// 开始录音时间
	private long mEndTime;// 停止录音时间
	/**
	 * Listener of the session in progress; cleared when the maximum duration is reached and at the
	 * end of every stopRecord.
	 */
	private RecordOnCompleleListener mRecordListener;
	private File mRecAudioTmpFile; //amr 语音临时文件
	private File mRecAudioDirPath; //文件夹
	/**
	 * Set per recording to a random UUID in upper case with dashes removed; stopRecord reuses it
	 * to build the reported path.
	 */
	private String mRecAudioFileName="recaudio"; //文件名称(uuid)
	private boolean bHasRelease = false;


	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg != null)
			{
				switch (msg.what)
				{
				// arg1 is the maximum time in seconds and obj the listener, as posted by
				// VoiceManager.startRecord.
				case START_RECORD:
					mRecordListener = (RecordOnCompleleListener) msg.obj;
					bHasRelease = false;
					initRecorder(msg.arg1); //初始化录音
					startRecord();	//开始录音
					break;
				case STOP_RECORD:
					stopRecord((RecordOnCompleleListener) msg.obj);
					break;

				default:
					break;
				}
			}
		}

	};
	
	private void deleteAudioTmpFile(){
		//删除临时文件
		if(mRecAudioTmpFile !=null && mRecAudioTmpFile.exists()){
			mRecAudioTmpFile.delete();
		}
	}
	
	
	/**
	 * 录音初始化
	 */
	private void initRecorder(int maxTime) {
		LogUtils.d(TAG, "初始化录音");
		try {
			// 创建存放录音文件的目录
			mRecAudioDirPath = new File(Constants.IM_PATH+Constants.DIR_VOICE_CHAT_TEMP);
			if (!mRecAudioDirPath.exists()) {
				mRecAudioDirPath.mkdirs();
			}
			// A recorder left from an earlier session is released and replaced, so each recording
			// starts from a new MediaRecorder.
			if(mMediaRecorder == null){
				mMediaRecorder = new MediaRecorder();
			}else{
				mMediaRecorder.reset(); //清空流媒体对象的配置
				mMediaRecorder.release();
				mMediaRecorder = null;
				mMediaRecorder = new MediaRecorder();
			}
			if(bHasRelease){
				release();
			}
			mMediaRecorder.reset(); //清空流媒体对象的配置
			// Source, output format and encoder must be set in this order, and the output file
			// before prepare, or MediaRecorder throws IllegalStateException.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置录制音频的输出格式为 amr
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); 
			// 设置所录制的声音的编码格式
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setAudioEncodingBitRate(5600);
			// maxTime is in seconds; reaching it raises the max-duration event in onInfo.
			mMediaRecorder.setMaxDuration(maxTime * 1000);
			mMediaRecorder.setOnInfoListener(this);
			// 创建 File 文件（amr）
			mRecAudioFileName = UUID.randomUUID().toString().toUpperCase().replaceAll("-", "").trim();
			mRecAudioTmpFile = createTempFile(mRecAudioFileName, ".amr", mRecAudioDirPath);
			// 设置临时文件为录音文件的输出目标
			mMediaRecorder.setOutputFile(mRecAudioTmpFile.getAbsolutePath());
		} catch (Exception e) {
			// Failures are only printed; if setup stopped before the output file was set, prepare
			// throws in startRecord and mStartTime stays 0.
			e.printStackTrace();
		}
	}
	private void recordingTimeEnd(RecordOnCompleleListener listener){
		LogUtils.d(TAG, "录音完成");
	}
	
	/**
	 * 开始录音
	 */
	private void startRecord() {
		LogUtils.d(TAG, "开始录音");
		try {
			// Zeroed first so a failed prepare or start leaves 0, which stopRecord reads as never
			// started.
			mStartTime = 0;
			if (mMediaRecorder != null) {
				// 准备、开始
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				mStartTime = new Date().getTime(); // 录音的开始时间
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates an empty file named prefix plus suffix, using .tmp for a null suffix and
	 * java.io.tmpdir (or the current directory) for a null directory; IOException propagates.
	 */
	public File createTempFile(String prefix, String suffix, File directory)
			throws IOException {
		if (suffix == null) {
			suffix = ".tmp";
		}
		if (directory == null) {
			String tmpDirName = System.getProperty("java.io.tmpdir", ".");
			directory = new File(tmpDirName);
		}

		File result = null;
		do {
			result = new File(directory, prefix + suffix);
		} while (!result.createNewFile());
		return result;
	}
	
	/**
	 * 获取录音字节流
	 * 
	 * @return 录音字节流
	 */
	public byte[] getAudioData() {
		// Reads the whole temp file into memory in 512-byte chunks; an open or read error returns
		// null, which stopRecord treats as an invalid recording.
		try {
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			InputStream input = new FileInputStream(mRecAudioTmpFile);
			byte[] buffer = new byte[512];
			int len;
			while ((len = input.read(buffer)) != -1) {
				byteOutputStream.write(buffer, 0, len);
			}
			input.close();
			byte[] outBytes = byteOutputStream.toByteArray();
			return outBytes;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Handler getVoiceHandler() {
		return mHandler;
	}

	/**
	 * 达到最大时间监听
	 */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		LogUtils.d(TAG, "what:"+what+" extra:"+extra);
		// At the setMaxDuration limit recordingTimeEnd only logs and the stored listener is
		// dropped; a later stopRecord still receives the caller's listener as its argument.
		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
			recordingTimeEnd(mRecordListener);
			mRecordListener = null;
		}
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		// Nulling the recorder makes initRecorder build a new one and makes a repeated stopRecord
		// skip stop.
		if (mMediaRecorder != null) {	
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		bHasRelease = true;
	}	
	/**
	 * 停止录音
	 */
	public synchronized void stopRecord(RecordOnCompleleListener listener) { 
		// Synchronized and called directly by VoiceManager on the caller's thread; the 500 ms
		// sleep comes before the recorder is stopped.
		LogUtils.d(TAG, "停止录音");
		try { 
			Thread.sleep(500);
			mEndTime = 0;
			// A recorder whose start failed is not stopped (stop would throw); the duration is then 0.
			if (mMediaRecorder != null && mStartTime != 0) {
				// 停止、释放
				mMediaRecorder.stop();
				mMediaRecorder.release();
				mEndTime = new Date().getTime(); // 录音的结束时间
			}
			// If start never succeeded both times are 0, so the duration is below 1000.
			long duration = mEndTime - mStartTime;

			// Recordings under one second are discarded: started at 10000 ms and stopped at 10800
			// ms gives 800, so the file is deleted and onComplete(0, 0, "") is sent.
			if (duration < 1000) { 
				//删除临时文件
				deleteAudioTmpFile();
				if (listener != null) {
					listener.onComplete(0, 0,"");
				}
				LogUtils.d(TAG, "无效文件");
			} else {
				byte[] audioData = getAudioData();
				if (audioData == null) {
					//删除临时文件
					deleteAudioTmpFile();
					if (listener != null) {
						listener.onComplete(0, 0,"");
					}
					LogUtils.d(TAG, "无效文件");
				} else {
					if (listener != null) {
						// Rebuilt from the folder and UUID name, it points to the same file as
						// mRecAudioTmpFile.
						String path = mRecAudioDirPath +"/"+ mRecAudioFileName +".amr";
						listener.onComplete(audioData.length, duration,path);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs even when stop throws, so the stored listener never outlives a stop call.
			mRecordListener = null;
		}	
		
		release();
	}
	

}
