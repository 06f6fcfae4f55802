/*
 * Singleton holding the EncoderData that startService builds from width, height, frame rate and
 * encodeBit, and that release tears down.
 */
package h264.com;

import com.lanveria.videodemo.utils.EncoderData;

public class VideoEncodService {

    private static final String TAG = "VideoEncodService";
    private static VideoEncodService mInstance;
    private static byte[] mLock = new byte[0];
    //编码
    public           EncoderData   encoderDataThread;


    public static VideoEncodService getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new VideoEncodService();
                }
            }
        }
        return mInstance;
    }


    /**
     * Clears the singleton first, so the next getInstance builds a fresh service; a null encoder
     * is tolerated here.
     */
    public void release() {
        mInstance = null;
        if (encoderDataThread != null) {
            encoderDataThread.release();
        }
        encoderDataThread = null;

    }

    public void startService(int encodeWidth, int encodeHeight, int encodeFrameRate, int encodeBit) {
        encoderDataThread = new EncoderData(encodeWidth, encodeHeight, encodeFrameRate, encodeBit);
    }
}
