/*
 * Plays decoded PCM on its own thread: addData queues copies of chunks, run opens a streaming
 * AudioTrack and writes queued chunks while isPlaying holds, and stopPlaying clears the flag and
 * queue so run stops and releases the track.
 */
package com.lanveria.audio;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.lanveria.videodemo.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 音频播放器 播放解码后的音频数据
 */

public class AudioPlayer implements Runnable {
	String LOG = "AudioPlayer ";
	/**
	 * 中转阻塞队列 200个存储待播放的数据
	 */
	private ArrayBlockingQueue<AudioData> dataList;
	/**
	 * 实际数据，包装成AudioData
	 */
	private AudioData playData;
	/**
	 * 播放标志
	 */
	private boolean isPlaying;
	/**
	 * 播放器类
	 */
	private AudioTrack audioTrack;
	
	
	private static AudioPlayer player;

	private AudioPlayer() {
		dataList = new ArrayBlockingQueue<AudioData>(200);
		isPlaying = false;
	}

	public static AudioPlayer getInstance() {
		if (player == null)
			player = new AudioPlayer();
		return player;
	}

	/**
	 * 初始化新建播放器
	 */
	private boolean initAudioTrack() {
		// The minimum buffer size comes from AudioRecord with the player's channel setting; a
		// negative result is an error code and aborts setup.
		int bufferSize = AudioRecord.getMinBufferSize(AudioConfig.SAMPLERATE, AudioConfig.PLAYER_CHANNEL_CONFIG,
				AudioConfig.AUDIO_FORMAT);
		if (bufferSize < 0) {
			Log.e(LOG, LOG + "initialize error!");
			return false;
		}
		LogUtils.e("ILBC", "Player初始化的 buffersize是 " + bufferSize);

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioConfig.SAMPLERATE, AudioConfig.PLAYER_CHANNEL_CONFIG,
				AudioConfig.AUDIO_FORMAT, bufferSize, AudioTrack.MODE_STREAM);
		// 设置播放的音量
		audioTrack.setStereoVolume(1, 1);
		// The track starts now and plays whatever playFromList writes to it afterwards.
		audioTrack.play();

		return true;
	}

	/**
	 * Writes chunks only while more than ten are queued, so with 13 queued it writes three and
	 * leaves ten waiting; any exception, including an interrupted sleep, ends playback.
	 */
	private void playFromList() throws IOException {

		while (isPlaying) {
			try {
				// 队列中积累超过10个包后才开始播放
				while (dataList.size() > 10) {
					playData = dataList.poll(1, TimeUnit.MILLISECONDS);
					LogUtils.e("ILBC", "播放一次数据 剩余buffer size " + dataList.size());
					// In streaming mode write blocks until the chunk is handed to the track, which
					// paces this loop to the playback rate.
					audioTrack.write(playData.getRealData(), 0, playData.getSize());
				}
				Thread.sleep(2);
			} catch (Exception e) {
				break;
			}
		}
	}

	/**
	 * 添加需要播放的音频数据
	 * 
	 * @param data
	 * @param size
	 */
	public void addData(byte[] data, int size) {
		AudioData rawData = new AudioData();

		rawData.setSize(size);
		byte[] rawDataF = new byte[size];
		System.arraycopy(data, 0, rawDataF, 0, size);
		rawData.setRealData(rawDataF);
		// A full queue (200 chunks, nothing playing them) drops the chunk.
		dataList.offer(rawData);
	}

	@Override
	public void run() {
		isPlaying = true;
		if (!initAudioTrack()) {
			LogUtils.e("ILBC", "播放器初始化失败");
			return;
		}

		LogUtils.e("ILBC", "开始播放");
		try {
			playFromList();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The track is stopped and released only if it is still playing.
		if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			audioTrack.stop();
			audioTrack.release();
		}
		LogUtils.e("ILBC", "end playing");
	}

	public void startPlaying() {
		if (isPlaying) {
			LogUtils.e("ILBC", "验证播放器是否打开" + isPlaying);
			return;
		}
		new Thread(this).start();
	}

	/**
	 * playFromList sees the cleared flag at its next check, and the cleared queue discards pending
	 * chunks.
	 */
	public void stopPlaying() {
		isPlaying = false;
		dataList.clear();
	}

}
