/*
 * Callback that receives the total size once a downloader is created.
 */
package com.lanveria.downloader.network;

public interface DownloaderCreatedListener {

	void onCreated(int totalSize);
	
}
