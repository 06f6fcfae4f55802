/*
 * Uploads a log file. execute copies the request JSON into fields and starts a worker thread. run
 * zips the last path in the comma-separated filePath, POSTs the zip as multipart/form-data over
 * HttpURLConnection with seven text fields plus the file part, deletes the zip and reports back to
 * Lua. The report is the JSON event uploadLogFileCallBack, carrying result, module and the
 * original filePath, posted through runOnLuaThread. mResult carries the outcome from the upload to
 * the callback: it starts at 0 and becomes 1 only on an HTTP 200 response.
 */
package com.lanveria.entity.statistics;

import com.lanveria.app.common.RequestResult;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileUtil;
import com.lanveria.app.file.ZipUtil;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.util.JsonUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogFile implements Runnable {

	private static final String TAG = "UploadLogFile";

	private String mUrl;
	private String mFilePath;
	private int mTimeout;
	private String mFileKey;
	private String mMimeType;
	private String mApp;
	private String mMid;
	private String mModule;
	private String mType;
	private String mFile_seq;
	private String mDate;
	private String mAction;
	/**
	 * Read by callLua on the Lua thread; a parse or zip failure leaves it at 0.
	 */
	private int mResult = 0;

	private static final String kFileSuffix = ".zip";

	// 添加表单请求
	private String addParam(String key, String value, String twoHyphens, String boundary, String line) {
		// For key "app" and value "x" this yields --*****\r\nContent-Disposition: form-data;
		// name="app"\r\n\r\nx\r\n, which is one complete text part.
		StringBuilder paramString = new StringBuilder();
		paramString.append(twoHyphens);
		paramString.append(boundary);
		paramString.append(line);
		paramString.append("Content-Disposition: form-data; name=\"");
		paramString.append(key);
		paramString.append("\"");
		paramString.append(line);
		paramString.append(line);
		paramString.append(value);
		paramString.append(line);

		return paramString.toString();

	}

	private void callLua() {
		GameActivity.mActivity.runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				// 调用lua方法 int result, String module, String filePath
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("result", mResult);
				map.put("module", mModule);
				map.put("filePath", mFilePath);
				// filePath is the raw comma-separated input, not the zip path.
				HandlerManager.getHandlerManager().luaCallEvent("uploadLogFileCallBack", new JsonUtil(map).toString());
			}
		});
	}

	private String getEndFilePath(String filePathString) {
		String[] parts = filePathString.split(",");
		// Picks the last entry, so "a.log,/sd/b.log" gives "/sd/b.log".
		return parts[parts.length - 1];
	}

	private String getFilePathPrefix(String filePath) {
		String retString = "";
		int pos = filePath.lastIndexOf(".");
		if (pos != -1) {
			retString = filePath.substring(0, pos);
		} else {
			Log.i(TAG, "文件名异常 filePath:" + filePath);
		}

		return retString;
	}

	private String getZipFileName(String filePath) {
		String filePathPrefixString = getFilePathPrefix(filePath);
		int pos = filePathPrefixString.lastIndexOf("/");
		String retString = "";
		if (pos != -1) {
			retString = filePathPrefixString.substring(pos + 1) + kFileSuffix;
		} else {
			Log.i(TAG, "文件名异常 filePath:" + filePath);
		}
		return retString;
	}

	private String getZipFilePath(String filePath) {
		String retString = "";
		String filePathPrefixString = getFilePathPrefix(filePath);
		// A source "/sd/b.log" gives "/sd/b.zip"; with no dot in the name the result is ".zip".
		retString = filePathPrefixString + kFileSuffix;

		return retString;
	}

	private RequestResult uploadFile(String filePath, String fileName) {
		RequestResult ret = new RequestResult();
		FileInputStream fs = null;

		int connectTimeout = mTimeout;
		// The connect timeout is floored at 5000 ms, so 3000 becomes 5000 and 8000 stays 8000.
		if (connectTimeout < 5000) {
			connectTimeout = 5000;
		}
		try {
			try {
				File file = new File(filePath);
				Log.i(TAG, "上传文件：" + file.getAbsolutePath());
				fs = new FileInputStream(file);
				Log.i(TAG, "获得文件输入流成功，文件大小：" + fs.available());
			} catch (FileNotFoundException e) {
				ret.code = -1;
				Log.e(TAG, e.toString());
				// A missing source file fails with -1 before any connection is opened.
				return ret;
			}

			Log.i(TAG, "请求url:" + mUrl);
			URL url = new URL(mUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(connectTimeout);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			// Each part starts with "--*****" and the body ends with "--*****--", so the
			// Content-Type header must name this same boundary.
			String boundary = "*****";
			String end = "--";
			String line = "\r\n";
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			// Opening the output stream connects, so the connect timeout applies here.
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			String app = mApp;
			String action = mAction;
			String mid = mMid;
			String date = mDate;
			String module = mModule;
			String type = mType;
			String file_seq = mFile_seq;

			ds.writeBytes(addParam("app", app, end, boundary, line));
			ds.writeBytes(addParam("action", action, end, boundary, line));
			ds.writeBytes(addParam("mid", mid, end, boundary, line));
			ds.writeBytes(addParam("date", date, end, boundary, line));
			ds.writeBytes(addParam("module", module, end, boundary, line));
			ds.writeBytes(addParam("type", type, end, boundary, line));
			ds.writeBytes(addParam("file_seq", file_seq, end, boundary, line));

			// In the file part header the form field name comes from fileKey, and the filename
			// sent is the zip name, not the original log name.
			ds.writeBytes(end + boundary + line);
			ds.writeBytes("Content-Disposition: form-data; name=\"" + mFileKey + "\";filename=\"" + fileName + "\""
					+ line + "Content-Type: " + mMimeType + line + "Content-Transfer-Encoding: binary" + line + line);

			int fileSize = fs.available();// 获得文件大小
			Log.i(TAG, "文件大小：" + fileSize);

			int bufferSize = 1024 * 1024;
			int bufferSize_total = bufferSize;
			// Reads and writes in chunks of at most 1 MiB, sizing each next chunk to
			// min(available, 1 MiB). A 2,621,440-byte file goes out as 1,048,576 + 1,048,576 +
			// 524,288 bytes; then available is 0, read asks for 0 bytes and returns 0, and the
			// loop ends. For an empty file the first read returns 0, so no file bytes are written.
			bufferSize = Math.min(fileSize, bufferSize);
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			length = fs.read(buffer, 0, bufferSize);
			while (length > 0) {
				ds.write(buffer, 0, bufferSize);
				bufferSize = Math.min(fs.available(), bufferSize_total);
				length = fs.read(buffer, 0, bufferSize);
			}
			ds.writeBytes(line);
			ds.writeBytes(end + boundary + end + line);

			// The streams are closed before getResponseCode, which completes the request and reads
			// the status.
			fs.close();
			ds.flush();
			ds.close();

			Log.i(TAG, "向服务器写数据完成");

			InputStream inputStream;
			BufferedReader reader;
			StringBuilder result = new StringBuilder();
			String oneLine;

			try {
				int responseCode = con.getResponseCode();
				Log.i(TAG, "上传文件服务器返回 responseCode：" + responseCode);
				// Only status 200 counts as success (code 1); the body lines are joined without
				// newlines into retStr.
				if (responseCode == 200) {
					inputStream = con.getInputStream();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					while (((oneLine = reader.readLine()) != null)) {
						result.append(oneLine);
					}
					reader.close();
					con.disconnect();
					Log.i(TAG, "读数据完成 结果：" + result.toString());
					ret.code = 1;
					ret.retStr = result.toString();
				} else {
					ret.code = -1;
				}
			} catch (IOException e) {
				// A failure while reading the response gives -1, not the 0 used below for
				// connection-level I/O errors.
				ret.code = -1;
				Log.e(TAG, e.toString());
			}

		} catch (MalformedURLException e) {
			ret.code = -1;
			Log.e(TAG, e.toString());
		} catch (ProtocolException e) {
			ret.code = -1;
			ret.retStr = e.toString();
			Log.e(TAG, e.toString());
		} catch (ConnectTimeoutException e) {
			// Timeouts and other I/O errors return code 0, while malformed URLs and protocol
			// errors return -1; run treats every code except 1 as failure.
			ret.code = 0;
			ret.retStr = e.toString();
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			ret.code = 0;
			ret.retStr = e.toString();
			Log.e(TAG, e.toString());
		}

		return ret;
	}

	public void execute(String arg) {

		try {
			JSONObject jsonObject = new JSONObject(arg);
			mUrl = jsonObject.getString("url");
			mTimeout = jsonObject.getInt("timeout");
			mFileKey = jsonObject.getString("fileKey");
			mMimeType = jsonObject.getString("mimeType");
			mApp = jsonObject.getString("app");
			mAction = jsonObject.getString("action");
			mMid = jsonObject.getString("mid");
			mDate = jsonObject.getString("date");
			mModule = jsonObject.getString("module");
			mType = jsonObject.getString("type");
			mFile_seq = jsonObject.getString("file_seq");
			mFilePath = jsonObject.getString("filePath");

			// The thread starts only after all twelve keys parsed; any missing key jumps to the
			// catch below.
			Thread thread = new Thread(this);
			thread.start();

		} catch (JSONException e) {
			Log.e(TAG, "参数有误:" + e.toString());
			// Reports failure with mResult still 0; any field not yet parsed is null in the
			// callback map.
			callLua();
		}

	}

	@Override
	public void run() {

		RequestResult ret = new RequestResult();
		String filePathString = getEndFilePath(mFilePath);
		String zipPathString = getZipFilePath(filePathString);
		String zipNameString = getZipFileName(filePathString);

		ZipUtil zipUtil = new ZipUtil();
		String zippedPath = zipUtil.zipFile(filePathString, zipPathString);
		if (zippedPath == null) {
			ret.code = -1;
			// A null from zipFile means no zip was produced, so Lua gets result 0 and nothing is
			// uploaded.
			callLua();
			return;
		}

		RequestResult uploadResult = uploadFile(zipPathString, zipNameString);
		if (uploadResult.code == 1) {
			mResult = 1;
		}

		FileUtil fileUtil = new FileUtil();
		// The zip is deleted whatever the upload outcome, before Lua is told.
		fileUtil.deleteFile(zipPathString);
		callLua();
	}

}
