package com.lanveria.videodemo.bean;

/**
 * One received audio packet: the speex frame with its speaker and time stamp.
 */
public class AudioBean {
	public byte[] m_buffer;
	public long timestamp;
	/**
	 * The speaker's uid, kept with the frame it came with.
	 */
	public int speaking_uid;
}
