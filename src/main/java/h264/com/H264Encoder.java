/*
 * Lazily created singleton, locked on every call, exposing native compression calls: CompressBegin
 * returns a long, the type CompressBuffer and CompressEnd take as encoder, plus a YUV rotation.
 */
package h264.com;

public class H264Encoder {

	public static H264Encoder mInstance;
	private static byte[] mSynlock = new byte[0];

	public static H264Encoder getInstance() {
		synchronized (mSynlock) {
			if (mInstance == null) {
				mInstance = new H264Encoder();
			}
			return mInstance;
		}
	}

	public native long CompressBegin(int width, int height);

	public native int CompressBuffer(long encoder, int outsize, byte[] inbuff,
			int insize, byte[] outbuff);

	public native int CompressEnd(long encoder);

	public native int YUVRotate90(byte[] input, byte[] output,int width,int height);

}
