/*
 * Callback for when a download has completed, given its URL.
 */
package com.lanveria.downloader.network;

public interface DownloadFinishListener {

	void onDownloadFinshed(String url);
	
}
