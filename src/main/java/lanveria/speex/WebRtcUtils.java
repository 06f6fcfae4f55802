/*
 * Holds the shared audio processors as static fields, along with static timing stamps that
 * BluetoothAudioRecordService writes and reads for its delay log. The constructor registers itself
 * as the singleton and prepares the noise suppressor; getInstance() builds one lazily, and Free()
 * closes the suppressor and clears the singleton.
 */
package lanveria.speex;

public class WebRtcUtils {
    
	private static WebRtcUtils mInstance;

	public WebRtcUtils()
	{
		// The constructor is public, so a direct call also replaces the current singleton.
		mInstance = this;
		webrtc_ns = new WebRTCNS().prepare();
				
	}
	
	public static WebRtcUtils getInstance() {

		if (mInstance == null) 

		mInstance = new WebRtcUtils();
		return mInstance;

	}
	
	
	public void Free()
	{
		if (mInstance != null) {

			// Only the noise suppressor is closed here.
			webrtc_ns.close();
			mInstance = null;
		}		
	}
	
	public native int init();  
	
	public native void deinit();

	public native int capture(short[] near, int near_offset, short[] out,
			int out_offset);

	public native int playback(short[] far, int far_offset); 
	
	
	// webrtc echo cancellation
	public static WebRTCAEC webrtc_aecm;
	
	//webrtc 噪声抑制noise supression
	public static WebRTCNS webrtc_ns; 
	
	//webrtc voice activity detector 语音活动检测
	public static WebRTCVAD webrtc_vad;
	
	
	public static long t_capture=0;
	public static long t_process=0;
	public static long t_analyze=0;
	public static long t_render=0;
	public static long t_value=0;
}
