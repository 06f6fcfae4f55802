/*
 * Reads one VideoProto.VideoMessage by passing the stream to ProtoBufParser with a four-byte
 * length header; requestType and bodyLength are never used.
 */
package com.lanveria.videodemo.utils;

import com.example.tutorial.VideoProto;

import java.io.IOException;
import java.io.InputStream;

public class DataPackageUtils {
	private static final String TAG = "DataPackageUtils";
	
	/** 包头长度 **/
	public static final int PCK_LENGTH_SIZE = 4;
	
	public static VideoProto.VideoMessage parse2DataPackage(InputStream in ,String requestType, int bodyLength)
			throws IOException {
		
		LogUtils.d(TAG, "start receive audio ");
		return new ProtoBufParser(in, PCK_LENGTH_SIZE ,true).getVideoMessage();
	}
}
