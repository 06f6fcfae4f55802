/*
 * Callback that receives the current downloaded size of a file.
 */
package com.lanveria.downloader.network;

public interface DownloadProgressListener {
	void onDownloadSize(int size);
}
