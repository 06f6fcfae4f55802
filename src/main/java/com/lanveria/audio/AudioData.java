/*
 * Holds one audio chunk; the encoder's and player's addData fill it with a fresh copy whose length
 * equals size.
 */
package com.lanveria.audio;

/**
 * 存储实际音频数据
 */
public class AudioData {

	/**
	 * 实际的数据
	 */
	byte[] realData;
	/**
	 * 音频数据的实际大小
	 */
	int size;

	public byte[] getRealData() {
		return realData;
	}

	public int getSize() {
		return size;
	}

	public void setRealData(byte[] realData) {
		this.realData = realData;
	}


	public void setSize(int size) {
		this.size = size;
	}

}
