/*
 * Wraps a native WebRTC voice-activity detector held as an int handle, following the same life
 * cycle as the noise suppressor. The constructor creates the handle, and prepare() recreates it if
 * needed and initializes it in mode 0. echoVAD runs detection over data[offset, offset+len) and
 * returns the native result, or -1 when not prepared or on failure. close() frees the handle.
 */
package lanveria.speex;

import android.util.Log;

/**
 * webrtc Voice Activity Detector 语音活动检测
 * 
 */
public class WebRTCVAD {

    private int mVADHandler = -1;// native handle


    private boolean mIsInit = false;


    static {
        System.loadLibrary("webrtc_vad");
    }
    
    public WebRTCVAD() {
        mVADHandler = WebRTCVAD.nativeCreateVADInstance();
    }
    
    
    /**
     * The guard makes initialization and configuration happen once per prepared handle.
     */
    private void InitVADInstance(int mode) {
        // 初始化
        if (!mIsInit) {
            
            WebRTCVAD.nativeInitializeVADInstance(mVADHandler);
            
            
            // 配置
            WebRTCVAD.nativeSetVADConfig(mVADHandler, mode);

            mIsInit = true;
        }
    }

    private static native int nativeCreateVADInstance();
    
    
    private static native int nativeFreeVADInstance(int handler);


    private static native int nativeInitializeVADInstance(int handler);

    private static native int nativeVADProcess(int handler, short[] data, int offset,int len);

    private static native int nativeSetVADConfig(int handle, int mode);
    
    /**
     * Static and without a handle, so it does not depend on prepare() or close().
     */
    public static native int nativeFilter(short[] in);

    public void close() {
        
        if (mIsInit) {
            WebRTCVAD.nativeFreeVADInstance(mVADHandler);
            mVADHandler = -1;
            mIsInit = false;
        }
    }

    /**
     * 判断一段音频的是否有用(非静音)
     */
    public int echoVAD(short[] data, int offset, int len) {
      


        try {
            if (!mIsInit) {
                return -1;
            } else {
                // Only the slice from offset with len samples is passed to the detector, not the
                // whole array.
                int flag = WebRTCVAD.nativeVADProcess(mVADHandler, data, offset, len);
              
                // A native -1 is logged and returned; any other value is returned unchanged.
                if (flag == -1) {
                  Log.e("RECORD", "nativeVADProcess nativeVADProcess nativeVADProcess Failed !!!!!!!!!!!");
                  return -1;
                }

            return flag;
            
            }
        } catch (Exception e) {
            return -1;
        }
        

    }
    
    public WebRTCVAD prepare() {
        if (mIsInit) {
            // Frees the old native instance before creating a new one, so a repeated prepare()
            // leaves only one instance.
            close();
            mVADHandler = WebRTCVAD.nativeCreateVADInstance();
        }

         InitVADInstance(0);

        mIsInit = true;

        return this;
    }
    

}
