package com.lanveria.downloader.network;

import android.content.Context;

import com.lanveria.downloader.dao.DownloadLogDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one URL into saveDir, resuming from the length kept in DownloadLogDao (table
 * filedownlog, thread id 1) when an earlier download of the same URL stopped part way. The
 * constructor asks the server for the file size; syncDownload runs on the caller's thread.
 */
public class FileDownloader {

	/**
	 * Each URL keeps a single row, under id 1.
	 */
	private static final int THREAD_ID = 1;

	private static final int TIMEOUT = 10 * 1000;

	private final DownloadLogDao mDao;

	private final String mDownloadUrl;

	private final File mSaveFile;

	private int mFileSize;

	private int mDownloadSize;

	private volatile boolean mExit;

	private DownloadProgressListener mProgressListener;

	private DownloadFinishListener mFinishListener;

	/**
	 * threadNum is accepted for the callers; the file is fetched as one range. Throws when the
	 * server does not answer 200 with a length.
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum,
			DownloaderCreatedListener createdListener) throws IOException {
		mDao = new DownloadLogDao(context);
		mDownloadUrl = downloadUrl;
		// With from 0 no Range header is sent, so a 200 answer carries the full length.
		HttpURLConnection conn = open(0);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("server answered " + conn.getResponseCode());
			}
			mFileSize = conn.getContentLength();
			if (mFileSize <= 0) {
				throw new IOException("unknown file size");
			}
		} finally {
			conn.disconnect();
		}
		String name = new URL(downloadUrl).getPath();
		// The last path segment names the file; for example "/a/b/app.apk" gives "app.apk".
		// getPath drops the query, and a path ending in "/" falls back to the URL's hash in hex.
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = Integer.toHexString(downloadUrl.hashCode());
		}
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		mSaveFile = new File(saveDir, name);
		Map<Integer, Integer> log = mDao.getData(downloadUrl);
		if (log != null && log.containsKey(THREAD_ID)) {
			mDownloadSize = log.get(THREAD_ID);
			// A saved length without its file, or beyond the file's size, starts over.
			if (!mSaveFile.exists() || mDownloadSize > mFileSize) {
				mDownloadSize = 0;
			}
		} else {
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();
			// The first download records 0, so saveLog later has a row to update.
			map.put(THREAD_ID, 0);
			mDao.insert(downloadUrl, map);
		}
		if (createdListener != null) {
			createdListener.onCreated(mFileSize);
		}
	}

	private HttpURLConnection open(int from) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (from > 0) {
			conn.setRequestProperty("Range", "bytes=" + from + "-");
		}
		return conn;
	}

	public void setDownloadProgressListener(DownloadProgressListener listener) {
		mProgressListener = listener;
	}

	public void setDownloadFinishListener(DownloadFinishListener listener) {
		mFinishListener = listener;
	}

	/**
	 * Downloads the rest of the file; returns early after stopDownload, keeping the length for a
	 * later resume. Throws when the server fails or the body ends before the file size.
	 */
	public void syncDownload() throws IOException {
		RandomAccessFile out = null;
		HttpURLConnection conn = null;
		try {
			// "rw" creates the file when it is missing and keeps the bytes already there.
			out = new RandomAccessFile(mSaveFile, "rw");
			// When the whole file is already on disk, nothing is fetched and it finishes at once.
			if (mDownloadSize < mFileSize) {
				conn = open(mDownloadSize);
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// The server sent the whole file, not the asked range.
					mDownloadSize = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("server answered " + code);
				}
				// Sets the file to its full size before seeking into it. This also cuts off any
				// longer file left by an earlier run.
				out.setLength(mFileSize);
				out.seek(mDownloadSize);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				long saved = System.currentTimeMillis();
				// mExit and the size are checked before each read, so nothing is read after
				// stopDownload or once the file is full.
				for (int len; !mExit && mDownloadSize < mFileSize && (len = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, len);
					mDownloadSize += len;
					// The length is saved at most about once a second, not after every buffer.
					if (System.currentTimeMillis() - saved > 1000) {
						saveLog();
						saved = System.currentTimeMillis();
					}
					if (mProgressListener != null) {
						mProgressListener.onDownloadSize(mDownloadSize);
					}
				}
				if (!mExit && mDownloadSize < mFileSize) {
					throw new IOException("body ended at " + mDownloadSize + " of " + mFileSize);
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
			// This runs in finally, so a stop, a failure or an exception all keep the length for a
			// resume. A full download skips it.
			if (mDownloadSize < mFileSize) {
				saveLog();
			}
		}
		// After a stop, the log row stays and the finish listener is not called.
		if (!mExit) {
			mDao.delete(mDownloadUrl);
			if (mFinishListener != null) {
				mFinishListener.onDownloadFinshed(mSaveFile.getAbsolutePath());
			}
		}
	}

	private void saveLog() {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(THREAD_ID, mDownloadSize);
		mDao.update(mDownloadUrl, map);
	}

	public void stopDownload() {
		// Volatile, because it is set from another thread. The download loop sees it before its
		// next read.
		mExit = true;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}
}
