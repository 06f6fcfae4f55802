/*
 * Downloads one URL into a file with HTTP GET, resuming from the file's current length through a
 * Range header, and reports progress and a final result to an IDownloadResponse. run() calls
 * download with the values given to the constructor. The cancel flag is static, so setCancel
 * affects every instance, and a cancel stays in effect for later downloads until setCancel(false)
 * is called. Exceptions are printed and become RESULT_FAILED once the file, stream and connection
 * are closed.
 */
package com.lanveria.downloader.util;

import android.text.TextUtils;

import com.lanveria.app.debug.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable{

	/**
	 * Callbacks run on the thread executing download; progress is the integer percentage computed
	 * there, and the result is one of the three constants.
	 */
	public interface IDownloadResponse {
		int RESULT_SUCCESS = 1;
		int RESULT_CANCEL = 2;
		int RESULT_FAILED = 3;
		void onDownloadProgress(String url, int progress);
		void onDownloadResult(String url, int result);
	}

	private String url = null;
	private String saveFilePath = null;
	/**
	 * Connect timeout in milliseconds; the read timeout is set separately to a fixed 10 seconds.
	 */
	private int timeout = 10 * 1000;
	/**
	 * Minimum milliseconds between progress callbacks, except that a 100 percent update is sent at
	 * once.
	 */
	private int timerPeriod = 200;
	private IDownloadResponse mResponseListener = null;
	private static boolean isCanceled = false;
	
	public DownloadRunnable(String url, String saveFilePath, int timeout, int timerPeriod, IDownloadResponse listener) {
		this.url = url;
		this.saveFilePath = saveFilePath;
		this.timeout = timeout;
		this.timerPeriod = timerPeriod;
		this.mResponseListener = listener;
	}
	
	public static void setCancel(boolean flag) {
		isCanceled = flag;
	}
	
	/**
	 * Creates the file and its parent directories when missing, so the later RandomAccessFile
	 * opens an existing file; returns 0 for a new file or on any error.
	 */
	private long getDownloadedFileSize(String fileName) {
		try {
			File f = new File(fileName);
			if (f.exists()) {
				return f.length();
			} else {
				if (!f.getParentFile().exists())
					f.getParentFile().mkdirs();
				f.createNewFile();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * For 206 the total comes after the slash: "bytes 1000-4999/5000" gives 5000. A total of "*"
	 * or one beyond int range fails to parse and leaves 0; for 200, getContentLength gives -1 when
	 * the length is unknown.
	 */
	private int getServerFileLength(int responseCode, HttpURLConnection con) {
		int length = 0;
		if (responseCode == 200) {
			length = con.getContentLength();
		} else if (responseCode == 206) {
			// Content-Range: bytes start-end/total
			String range = con.getHeaderField("Content-Range");
			if (!TextUtils.isEmpty(range)) {
				String[] parts = range.split("/");
				if (parts.length == 2) {
					try {
						length = Integer.valueOf(parts[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return length;
	}

	public void download(String url, String saveFilePath, IDownloadResponse listener) {
		HttpURLConnection con = null;
		InputStream is = null;
		RandomAccessFile out = null;
		boolean failed = false;
		try {
			Log.v("DownloadRunnable", "url:" + url);
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(10 * 1000);
			con.setDoInput(true);
			con.setRequestMethod("GET");
			con.setRequestProperty("Accept", "*/*");
			con.setRequestProperty("Connection", "Keep-Alive");
			// Asks for an uncompressed body so the bytes written match the length the server
			// reports.
			con.setRequestProperty("Accept-Encoding", "identity");
			// An existing 1000-byte file sends "Range: bytes=1000-", so only the rest is fetched.
			long offset = getDownloadedFileSize(saveFilePath);
			if (offset > 0) {
				// 断点续传
				con.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			con.connect();
		
			int code = con.getResponseCode();
			Log.v("DownloadRunnable", "code:" + code);
			if (code == 200 || code == 206) {
				int length = getServerFileLength(code, con);
				if (code == 200) {
					// The server sent the whole file, not the asked range, so it is written anew.
					offset = 0;
				}
				is = con.getInputStream();
				out = new RandomAccessFile(saveFilePath, "rw");
				// Writing starts at the resume offset so the bytes already on disk are kept; any
				// beyond it are cut.
				out.setLength(offset);
				out.seek(offset);
				byte buffer[] = new byte[8192];
				int readLen = 0;
				// Counting from the offset makes the percentage cover the whole file: offset 1000,
				// total 5000 and 1500 bytes read give 2500*100/5000 = 50.
				long totalReadLen = offset;
				int percent = 0;
				long lastTime = System.currentTimeMillis();
				// Cancel is checked before each read; read returns -1 at end of body, which ends
				// the loop.
				while(!isCanceled && (readLen = is.read(buffer)) > 0) {
					out.write(buffer, 0, readLen);
					totalReadLen += readLen;
					// Without a known total (no length, or an unreadable range header) it stays 0.
					percent = length > 0 ? (int) (totalReadLen * 100 / length) : 0;

					Log.v("DownloadRunnable", "percent:" + percent);
			        long curTime = System.currentTimeMillis();  
					if (listener != null && (percent == 100 || (curTime - lastTime) > timerPeriod)) {
						lastTime = curTime;
						listener.onDownloadProgress(url, percent);
					}
				}
				
				if (listener != null) {
					// Success requires the computed percentage to reach exactly 100, or, without a
					// known total, the body to end. A cancel takes precedence over both success and
					// failure.
					listener.onDownloadResult(url, isCanceled ? IDownloadResponse.RESULT_CANCEL : (percent == 100 || length <= 0 ? IDownloadResponse.RESULT_SUCCESS : IDownloadResponse.RESULT_FAILED));
				}
			} else if (code == 416) {
				// 请求范围超出文件大小,说明文件已下载完成
				if (listener != null) {
					listener.onDownloadProgress(url, 100);
					listener.onDownloadResult(url, IDownloadResponse.RESULT_SUCCESS);
				}
			} else  if (listener != null) {
				listener.onDownloadResult(url, IDownloadResponse.RESULT_FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is reported only after the finally block has closed the file, stream and
			// connection.
			failed = true;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (con != null) {
				con.disconnect();
			}
		}
		
		if (failed && listener != null) {
			listener.onDownloadResult(url, IDownloadResponse.RESULT_FAILED);
		}
	}

	@Override
	public void run() {
		download(url, saveFilePath, mResponseListener);
	}
}
