/*
 * Runs one encoding thread: addData queues copies of raw chunks, run feeds each through the native
 * codec and forwards positive-length results to an AudioSender it starts, and stopEncoding clears
 * the queue and flag so run ends and stops that sender.
 */
package com.lanveria.audio;

import com.lanveria.videodemo.utils.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 编码线程 负责把原始音频数据进行编码，然后添加到发包队列中
 */

public class AudioEncoder implements Runnable {

	String LOG = "AudioEncoder";// 日志
	/**
	 * 200个ArrayBlock 存储需要编码的音频数据
	 */
	private ArrayBlockingQueue<AudioData> dataList;
	/**
	 * 编码状态，默认false
	 */
	private boolean isEncoding;

	private static AudioEncoder encoder;


	private AudioEncoder() {
		isEncoding = false;
		// Holds at most 200 chunks; addData then drops the chunk instead of blocking.
		dataList = new ArrayBlockingQueue<AudioData>(200);
	}

	/**
	 * 获取单例
	 */
	public static AudioEncoder getInstance() {
		if (encoder == null) {
			encoder = new AudioEncoder();
		}
		return encoder;
	}

	/**
	 * 添加需要编码的音频数据到 ArrayBlock 队列中
	 * 
	 * @param data
	 * @param size
	 */
	public void addData(byte[] data, int size) {
		AudioData rawData = new AudioData();

		rawData.setSize(size);
		byte[] rawDataF = new byte[size];
		// Copying means later writes to the caller's buffer cannot alter the queued chunk; size
		// must not exceed data.length.
		System.arraycopy(data, 0, rawDataF, 0, size);
		rawData.setRealData(rawDataF);
		dataList.offer(rawData);
	}

	@Override
	public void run() {

		// The sender is created and started inside run, so each start/stop cycle gets its own
		// sender.
		AudioSender sender = new AudioSender();
		// 开启发包线程
		sender.startSending();
		// 编码器初始化
		AudioCodec.audio_codec_init(30);
		isEncoding = true;
		while (isEncoding) {
			// An empty queue is checked again every 20 ms rather than blocking on it.
			if (dataList.size() == 0) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {// 队列中需要编码的数据不为空
				try {
					if (isEncoding) {
						// 拿出音频
						AudioData temp = dataList.poll(1, TimeUnit.MILLISECONDS);
						// The output buffer is as large as the input, so the codec's result must
						// fit in that many bytes.
						byte[] encoded = new byte[temp.getSize()];

						int len = AudioCodec.audio_encode(temp.getRealData(), 0, temp.getSize(), encoded, 0);
						LogUtils.f("ILBC", "编码前: " + temp.getSize() + " 编码后: " + len);
						if (len > 0) {
							sender.addData(encoded, len);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		LogUtils.e("ILBC", "end encoding");
		sender.stopSending();

	}

	public void startEncoding() {
		LogUtils.e("ILBC", "start encode thread");
		if (isEncoding) {
			LogUtils.e("ILBC", "encoder has been started  !!!");
			return;
		}
		new Thread(this).start();
	}

	/**
	 * Queued chunks are discarded; run sees the cleared flag at its next loop check and then stops
	 * the sender.
	 */
	public void stopEncoding() {
		dataList.clear();
		isEncoding = false;
	}
}
