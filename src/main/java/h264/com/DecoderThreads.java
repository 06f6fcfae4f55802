package h264.com;

import com.lanveria.videodemo.utils.LogUtils;

/**
 * The seat decoders' shared handling of their decode threads.
 */
final class DecoderThreads {
    private DecoderThreads() {
    }

    /** Waits until the decode thread, if one was started, has ended its last pass. */
    static void join(Thread decodeThread, String tag) {
        if (decodeThread != null) {
            try {
                // Waits with no timeout; it blocks until the thread ends, so the thread must
                // already have been told to stop.
                decodeThread.join();
            } catch (InterruptedException e) {
                // After an interrupt the wait is given up, and the thread may still be running on
                // return.
                LogUtils.e(tag, "Thread join exception!");
            }
        }
    }
}
