package lanveria.speex;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioDecoder implements Runnable {
	public static int num_recv = 0;
	private volatile Thread runner;

	private volatile int leftSize = 0;
	private final Object mutex = new Object();

	private int frameSize = 160;

	private short[] processedData = new short[frameSize];
	private byte[] rawdata = new byte[frameSize * 2];
	private boolean bStartDecoder = false;
	private long ts;

	ArrayBlockingQueue<short[]> m_out_q = new ArrayBlockingQueue<short[]>(300);
	protected int head_size = 0;
	private SpeexUtils mSpeex = new SpeexUtils(1);
	public AudioDecoder() {
		mSpeex.init();
		bStartDecoder = true;
	}
	public void free() {
		num_recv = 0;
		mSpeex.close();
	}

	/**
	 * Returns null when nothing is queued, so callers must check before use.
	 */
	public short[] getData() { // get decoded data
		short[] bt = null;
		try {
			if (m_out_q.size() > 0)
				bt = m_out_q.poll(1, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		}
		return bt;
	}

	public boolean isGetData() {
		return m_out_q.size() != 0;
	}

	public boolean isIdle() { // get idle status
		return leftSize == 0;
	}

	public void putData(long timestamp, byte[] data, int offset, int leftSize) { // put data to decode
		synchronized (mutex) {
			this.ts = timestamp;
			// leftSize must not exceed rawdata's 320 bytes, or arraycopy throws.
			System.arraycopy(data, offset, rawdata, 0, leftSize);
			this.leftSize = leftSize;
			mutex.notify();
		}
	}

	/**
	 * Wakes the decoder thread, which leaves its loop and frees the codec itself, so the codec is
	 * not closed while decode runs.
	 */
	public void release() {
		bStartDecoder = false;
		synchronized (mutex) {
			mutex.notify();
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		while (bStartDecoder) {
			synchronized (mutex) {
				// Waits until putData stores a non-zero length; a frame put before the previous
				// one is decoded replaces it.
				while (isIdle() && bStartDecoder) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			synchronized (mutex) {
				if (!bStartDecoder)
					break;
				// The payload sits head_size bytes into the new array; with head_size 0 this is a
				// plain copy of the leftSize received bytes.
				byte[] encodedFrame = new byte[leftSize + head_size];
				System.arraycopy(rawdata, 0, encodedFrame, head_size, leftSize);
				// Each frame is decoded into its own array, so a later decode does not overwrite
				// samples a consumer has not read yet; a frame is dropped when 300 are waiting.
				processedData = new short[frameSize];
				mSpeex.decode(encodedFrame, processedData, leftSize);
				m_out_q.offer(processedData);
				setIdle();
			}
		}
		free();
	}

	public void setIdle() { // set idle status
		leftSize = 0;
	}

	public void startThread() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

}
