/*
 * Wraps a native WebRTC noise-suppression instance held as an int handle. The constructor creates
 * the handle, and prepare() frees and recreates it if already set up, then initializes it in mode
 * 3. echoNS runs the native process from rec_data into PCM_data_out. close() frees the handle and
 * sets it to -1, so the order is construct, prepare, process, close.
 */
package lanveria.speex;

import android.util.Log;

/**
 * webrtc noise suppression 噪声抑制
 * 
 */
public class WebRTCNS {

    private int mNSHandler = -1;// native handle


    private boolean mIsInit = false;


    
    static {
        System.loadLibrary("webrtc_ns");
    }
    
    public WebRTCNS() {
        mNSHandler = WebRTCNS.nativeCreateNSInstance();
    }
    
    
    /**
     * The guard makes initialization and configuration happen once per prepared handle.
     */
    private void initNSInstance(int mode) {
        // 初始化
        if (!mIsInit) {
            
            WebRTCNS.nativeInitializeNSInstance(mNSHandler);
            
            
            // 配置
            WebRTCNS.nativeSetNSConfig(mNSHandler, mode);

            mIsInit = true;
        }
    }

    private static native int nativeCreateNSInstance();
    
    
    private static native int nativeFreeNSInstance(int handler);

    private static native int nativeInitializeNSInstance(int handler);

    private static native int nativeNSProcess(int handler, short[] in, short[] out);

    private static native int nativeSetNSConfig(int handler, int mode);

    public void close() {
        if (mIsInit) {
            WebRTCNS.nativeFreeNSInstance(mNSHandler);
            mNSHandler = -1;
            mIsInit = false;
        }
    }
    
    /**
     * webrtc消除噪声
     */
    public int echoNS(short[] rec_data,short[] PCM_data_out) {
      
        try {
            if (!mIsInit) {
                return -1;
            } else {
                // Before prepare() or after close(), this point is not reached and -1 is returned.
                int flag = WebRTCNS.nativeNSProcess(mNSHandler, rec_data,PCM_data_out);

                // A native -1 is logged and returned; any other value is returned as it is.
                if (flag == -1) {
                  Log.e("RECORD", "nativeNSProcess nativeNSProcess nativeNSProcess Failed !!!!!!!!!!!");
                    return -1;
                }

                return flag;

            }
        } catch (Exception e) {
            return -1;
        }
        

    }

    public WebRTCNS prepare() {
        if (mIsInit) {
            // Frees the old native instance before creating a new one, so a repeated prepare()
            // leaves only one instance.
            close();
            mNSHandler = WebRTCNS.nativeCreateNSInstance();
        }

         initNSInstance(3);

        mIsInit = true;

        return this;
    }
    

}
