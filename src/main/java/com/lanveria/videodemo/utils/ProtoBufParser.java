/*
 * Decodes a VideoProto.VideoMessage from raw bytes and keeps it for later retrieval. parse turns
 * an InputStream into a byte array with StreamUtils and hands it to parseData, which stores the
 * decoded message that getVideoMessage returns. A decode error is printed and leaves the earlier
 * stored message, or null, in place. Static helpers convert between an int and four big-endian
 * bytes and serialize an object with Java serialization.
 */
package com.lanveria.videodemo.utils;

import com.example.tutorial.VideoProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;

public class ProtoBufParser {
	private static final String TAG = "ProtoBufParser";
	
	public static final int TAG_NOT_TLV = 0;

	private VideoProto.VideoMessage videoMsg = null;

	public ProtoBufParser() {

	}

	/**
	 * Parses at once, so the message can be read from getVideoMessage right after construction;
	 * IOExceptions from reading the stream propagate.
	 */
	public ProtoBufParser(InputStream input, int head, boolean isTlv)
			throws IOException {
		this.parse(input, head, false);
	}

	/**
	 * Joins the first four array bytes, most significant first; masking with 0xff stops sign
	 * extension, so the bytes {0,0,1,0xFF} give 511.
	 */
	public static int bytesToInt(byte[] bytes, int offset) {
		return ((bytes[3] & 0xff)) | ((bytes[2] & 0xff) << 8)
				| ((bytes[1] & 0xff) << 16) | ((bytes[0] & 0xff) << 24);
	}

	/**
	 * Inverse of bytesToInt: 511 becomes {0,0,1,0xFF}.
	 */
	public static byte[] intToBytes2(int value) {
		byte[] src = new byte[4];
		src[0] = (byte) ((value >> 24) & 0xFF);
		src[1] = (byte) ((value >> 16) & 0xFF);
		src[2] = (byte) ((value >> 8) & 0xFF);
		src[3] = (byte) (value & 0xFF);
		return src;
	}

	/**
	 * Returns null if serialization fails with an IOException, for example when the object is not
	 * Serializable.
	 */
	public static byte[] toByteArray(Object obj) {
		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush();
			bytes = bos.toByteArray();
			oos.close();
			bos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bytes;
	}

	public VideoProto.VideoMessage getVideoMessage() {
		if (videoMsg != null) {
			return videoMsg;
		}
		return null;
	}

	public void parse(InputStream input, int head, boolean isTlv)
			throws IOException {
		byte[] parseArray = StreamUtils.parseStream2Byte(input);
		parseData(parseArray);
	}

	public void parseData(byte[] data) {
		try {
			// The field is assigned only when parsing succeeds.
			videoMsg = VideoProto.VideoMessage.parseFrom(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
