package com.lanveria.androidim.voice;

/**
 * Callback for a finished recording; a zero byteSize with empty path means the recording was
 * discarded.
 */
public interface RecordOnCompleleListener {
	/**
	 * 录完成
	 * @param byteSize 字节数
	 * @param timeLen 毫秒
	 * @param path 文件路径
	 */
	public void onComplete(int byteSize,long timeLen,String path);
	/**
	 * 达到最大时间
	 */
	public void onMaxDuration();
}
