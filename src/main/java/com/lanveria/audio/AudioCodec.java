/*
 * Loads the native codec library at class initialization and exposes its init, encode and decode
 * routines as static calls.
 */
package com.lanveria.audio;

public class AudioCodec {

	static{
		System.loadLibrary("lanveria_ilbc");
	}
	
	public static native int audio_codec_init(int mode);

	public static native int audio_encode(byte[] ori_buf, int Offset, int len, byte[] en_buf, int enOffset);

	public static native int audio_decode(byte[] en_buf, int Offset, int len, byte[] ori_buf, int orOffset);
}
