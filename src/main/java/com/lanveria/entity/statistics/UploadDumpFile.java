/*
 * Uploads a crash dump. execute copies the request JSON into fields and starts a thread running
 * run. run zips the last path in the comma-separated filePath, sends the zip through FileUpload,
 * deletes the zip and notifies Lua with NativeEvent.dumpFileUploadCallBack. The fields are written
 * before the thread starts and only read after it, so execute must come before run. Lua is
 * notified after a parse error, after a zip failure and after a finished upload attempt.
 */
package com.lanveria.entity.statistics;

import com.lanveria.app.common.RequestResult;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileUpload;
import com.lanveria.app.file.FileUtil;
import com.lanveria.app.file.ZipUtil;
import com.lanveria.engineqpsc.leshan.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDumpFile implements Runnable {

	private static final String TAG = "UploadDumpFile";

	private String mUrl;
	private String mFilePath;
	private int mTimeout;
	private int mTime;
	private String mSigkey;
	private String mFileKey;
	private String mMimeType;
	private String mApp;
	private String mAction;
	private static final String kFileSuffix = ".zip";

	private void callLua() {
		// Posts the callback to the Lua thread, since run executes on a worker thread.
		GameActivity.mActivity.runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				GameActivity.call_lua("NativeEvent.dumpFileUploadCallBack");
				// 调用lua方法
			}
		});
	}

	private String getEndFilePath(String filePathString) {
		String[] parts = filePathString.split(",");
		// For example "a.log,/sd/x/crash.dmp" gives "/sd/x/crash.dmp"; a string with no commas is
		// returned whole.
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
			// For example the prefix "/sd/x/crash" gives "crash.zip"; a prefix with no "/" gives
			// "".
			retString = filePathPrefixString.substring(pos + 1) + kFileSuffix;
		} else {
			Log.i(TAG, "文件名异常 filePath:" + filePath);
		}
		return retString;
	}

	private String getZipFilePath(String filePath) {
		String retString = "";
		String filePathPrefixString = getFilePathPrefix(filePath);
		// The zip sits next to its source, so "/sd/x/crash.dmp" gives "/sd/x/crash.zip"; with no
		// dot the prefix is "" and the result is just ".zip".
		retString = filePathPrefixString + kFileSuffix;

		return retString;
	}

	public void execute(String arg) {

		try {
			JSONObject jsonObject = new JSONObject(arg);
			mUrl = jsonObject.getString("url");
			mFilePath = jsonObject.getString("filePath");
			mTimeout = jsonObject.getInt("timeout");
			mTime = jsonObject.getInt("time");
			mSigkey = jsonObject.getString("sigkey");
			mFileKey = jsonObject.getString("fileKey");
			mMimeType = jsonObject.getString("mimeType");
			mApp = jsonObject.getString("app");
			mAction = jsonObject.getString("action");

			// Reached only when all nine keys parsed, because getString and getInt throw on any
			// missing key.
			Thread thread = new Thread(this);
			thread.start();

		} catch (JSONException e) {
			Log.e(TAG, "参数有误:" + e.toString());
			// Here the callback runs directly on the caller's thread, not through runOnLuaThread.
			GameActivity.call_lua("NativeEvent.dumpFileUploadCallBack");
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
			callLua();
			return;
		}

		FileUpload fileUpload = new FileUpload();
		fileUpload.upload(mUrl, zipPathString, zipNameString, mTimeout, "" + mTime, mSigkey, mFileKey, mMimeType, mApp,
				mAction);

		FileUtil fileUtil = new FileUtil();
		fileUtil.deleteFile(zipPathString);
		callLua();
	}

}
