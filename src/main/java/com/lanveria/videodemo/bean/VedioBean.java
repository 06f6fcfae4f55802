package com.lanveria.videodemo.bean;

/**
 * One received video packet: the H.264 payload with its sender, frame type and time stamp.
 */
public class VedioBean {
	public byte[] message;
	public long timestamp;
	/**
	 * Uid of the user the video packet came from.
	 */
	public int recording_uid;
	public int vedioType;
	public boolean bShow;
}
