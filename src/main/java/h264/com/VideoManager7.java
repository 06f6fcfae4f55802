/*
 * Singleton owning one AVDecoder7Service, whose construction opens native decoder slot 7 and
 * starts its decoding thread; release stops that thread and closes the decoder.
 */
package h264.com;

import com.lanveria.videodemo.utils.LogUtils;

public class VideoManager7 {

    private static final String TAG = "VedioManager";
    private static VideoManager7 mInstance;
    private static byte[] mLock = new byte[0];
    public  AVDecoder7Service mCodec;

    public static VideoManager7 getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new VideoManager7();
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
        mCodec = new AVDecoder7Service();
    }

}
