/*
 * Singleton owning one AVDecoder5Service: startService constructs a new one into mCodec, and
 * release calls that codec's release.
 */
package h264.com;

import com.lanveria.videodemo.utils.LogUtils;

public class VideoManager5 {

    private static final String TAG = "VedioManager";
    private static VideoManager5 mInstance;
    private static byte[] mLock = new byte[0];
    public  AVDecoder5Service mCodec;

    public static VideoManager5 getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new VideoManager5();
                }
            }
        }
        return mInstance;
    }

    /**
     * The singleton reference is cleared before the codec is released, so a later getInstance
     * returns a new manager with no codec.
     */
    public void release() {
        LogUtils.e(TAG, "退出语音子房间,关闭语音播放资源");
        mInstance = null;
        if (mCodec != null) {
            mCodec.release();
        }
    }
    public void startService() {
        mCodec = new AVDecoder5Service();
    }

}
