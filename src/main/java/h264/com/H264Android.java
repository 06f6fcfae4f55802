/*
 * Lazily created, process-wide holder for native H.264 decoder entry points. The declarations form
 * seven slots (unnumbered, 3, 4, 5, 6, 7 and Ext), each with an init taking width and height, a
 * NAL decode call, an uninit and a surface setter. In the shown code, AVDecoder7Service drives
 * slot 7 by calling init, then DecoderNal7 repeatedly, then UninitDecoder7.
 */
package h264.com;

import android.view.Surface;

public class H264Android {
    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static byte[] mSynlock = new byte[0];
    public static H264Android mInstance;

    public static H264Android getInstance() {
        // Every call takes the lock, even after the instance exists, so concurrent first calls
        // cannot create two objects.
        synchronized (mSynlock) {
            if (mInstance == null) {
                mInstance = new H264Android();
            }
            return mInstance;
        }
    }

    public native int InitDecoder6(int width, int height);

    public native int DecoderNal6(byte[] data, int length, byte[] output, int type);

    public native int UninitDecoder6();

    public native void setNativeSurface6(Surface surface, int orientation_language, int width, int height);

    /**
     * AVDecoder7Service treats a return of 1 as success, passes null output with type 0 to
     * DecoderNal7, and calls UninitDecoder7 only after joining its thread.
     */
    public native int InitDecoder7(int width, int height);

    public native int DecoderNal7(byte[] data, int length, byte[] output, int type);

    public native int UninitDecoder7();

    public native void setNativeSurface7(Surface surface, int orientation_language, int width, int height);

    public native int InitDecoderExt(int width, int height);

    public native int DecoderNalExt(byte[] data, int length, byte[] output, int type);

    public native int UninitDecoderExt();

    public native void setNativeSurfaceExt(Surface surface, int orientation_language, int width, int height);

    public native int InitDecoder3(int width, int height);

    public native int UninitDecoder3();

    public native void setNativeSurface3(Surface surface, int orientation_language, int width, int height);

    public native int InitDecoder4(int width, int height);

    public native int UninitDecoder4();

    public native void setNativeSurface4(Surface surface, int orientation_language, int width, int height);

    public native int InitDecoder5(int width, int height);

    public native int UninitDecoder5();

    public native void setNativeSurface5(Surface surface, int orientation_language, int width, int height);

    public native int DecoderNal(byte[] data, int length, byte[] output, int type);

    public native int DecoderNal3(byte[] data, int length, byte[] output, int type);

    public native int DecoderNal4(byte[] data, int length, byte[] output, int type);

    public native int DecoderNal5(byte[] data, int length, byte[] output, int type);

    public native int InitDecoder(int width, int height);

    public native void setNativeSurface(Surface surface, int orientation_language, int width, int height);

    public native int UninitDecoder();
}
