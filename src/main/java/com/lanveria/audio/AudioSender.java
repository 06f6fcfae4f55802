package com.lanveria.audio;

import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 发包线程 把编码后的音频数据发给语音服务器（ApiUtils.SendAudioData）
 */
public class AudioSender implements Runnable {

	/**
	 * Holds at most 200 packets; addData drops any packet beyond that.
	 */
	private ArrayBlockingQueue<AudioData> dataList = new ArrayBlockingQueue<AudioData>(200);

	private volatile boolean isSending = false;

	public void addData(byte[] data, int size) {
		AudioData encodedData = new AudioData();
		byte[] sendData = new byte[size];
		// Only the first size bytes are copied, so the caller may reuse data once this returns.
		System.arraycopy(data, 0, sendData, 0, size);
		encodedData.setSize(size);
		encodedData.setRealData(sendData);
		// A full queue drops the packet rather than stopping the encoder.
		dataList.offer(encodedData);
	}

	@Override
	public void run() {
		while (isSending) {
			try {
				// The 20 ms timeout lets the loop see isSending turn false within about 20 ms,
				// even when nothing is queued.
				AudioData temp = dataList.poll(20, TimeUnit.MILLISECONDS);
				if (temp != null) {
					ApiUtils.SendAudioData(temp.getRealData(), System.currentTimeMillis());
				}
			} catch (InterruptedException e) {
				break;
			}
		}
		LogUtils.e("ILBC", "end sending");
	}

	public void startSending() {
		if (isSending) {
			return;
		}
		isSending = true;
		new Thread(this).start();
	}

	public void stopSending() {
		isSending = false;
		// Unsent packets are dropped. A packet the thread has already polled may still be sent.
		dataList.clear();
	}
}
