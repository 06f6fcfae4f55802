package lanveria.speex;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioEncoder implements Runnable {
	public static int num_send = 0;
	private volatile Thread runner;

	private long ts;
	private final Object mutex = new Object();

	ArrayBlockingQueue<byte[]> m_in_q = new ArrayBlockingQueue<byte[]>(300);

	private int frameSize = 160;

	private volatile int leftSize = 0;

	private int dataLen = 0;

	private boolean bStartEncoder = false;

	private byte[] processedData = new byte[frameSize + 12];
	private short[] rawdata = new short[frameSize];
	private short[] output = new short[frameSize];
	private byte[] tempData = new byte[10];

	private SpeexUtils mSpeex = new SpeexUtils(1);
	public AudioEncoder() {
		mSpeex.init();
		// frameSize is replaced after processedData, rawdata and output were already sized with
		// 160, so those arrays keep the initial length.
		frameSize = mSpeex.getFrameSize();
		bStartEncoder = true;
	}

	private void free() {
		num_send = 0;
		m_in_q.clear();
		mSpeex.close();
	}

	public byte[] getData() {
		byte[] bt = null;
		try {
			if (m_in_q.size() > 0)
				bt = m_in_q.poll(1, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		}
		return bt;
	}

	public int getdataLen() {
		return dataLen;
	}

	public boolean isGetData() {
		return m_in_q.size() != 0;
	}

	public boolean isIdle() {
		return leftSize == 0;
	}

	public void putData(long timestamp, short[] data, int offset, int leftSize) {
		synchronized (mutex) {
			this.ts = timestamp;
			// leftSize must not exceed rawdata's length of 160 samples.
			System.arraycopy(data, offset, rawdata, 0, leftSize);
			this.leftSize = leftSize;
			mutex.notify();

		}

	}

	/**
	 * Wakes the encoder thread, which leaves its loop and frees the codec itself, so the codec is
	 * not closed while encode runs.
	 */
	public void release() {
		bStartEncoder = false;
		synchronized (mutex) {
			mutex.notify();
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		while (bStartEncoder) {
			synchronized (mutex) {
				while (isIdle() && bStartEncoder) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			synchronized (mutex) {
				if (!bStartEncoder)
					break;

				// Encoding works on a copy so that putData can refill rawdata while encode runs.
				output = rawdata.clone();
				dataLen = mSpeex.encode(output, 0, processedData, leftSize);

				// dataLen over 10 makes this arraycopy throw; each frame gets its own array, so a
				// queued packet keeps its bytes, and a frame is dropped when 300 are waiting.
				tempData = new byte[tempData.length];
				System.arraycopy(processedData, 0, tempData, 0, dataLen);
				m_in_q.offer(tempData);
				setIdle();
			}

		}
		// Runs once release clears bStartEncoder and wakes the loop.
		free();
	}

	public void setIdle() {
		leftSize = 0;
	}

	public void startThread() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

}
