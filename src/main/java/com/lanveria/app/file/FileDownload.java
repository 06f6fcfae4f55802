package com.lanveria.app.file;

import com.lanveria.app.common.LanveriaProgressDialog;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP download of one file on a worker thread. Lua gets event luaEvent with
 * {flag: 1|0, url, savePath}; an open download dialog shows the progress.
 */
public class FileDownload {
	private static final String TAG = "FileDownload";

	/** @param jsonOptions {url, savePath, timeout (ms)} */
	public void doDownload(String jsonOptions, String luaEvent) {
		String url = "";
		String savePath = "";
		int timeout = 0;
		try {
			JSONObject json = new JSONObject(jsonOptions);
			url = json.getString("url");
			savePath = json.getString("savePath");
			// The timeout defaults to 10000 ms for both connect and read. url and savePath are
			// required.
			timeout = json.optInt("timeout", 10000);
		} catch (Exception e) {
			// This gives flag 0 with the values read so far, and "" for those not reached.
			reply(luaEvent, 0, url, savePath);
			return;
		}
		onDoDownload(url, savePath, timeout, luaEvent);
	}

	public void onDoDownload(final String httpUrl, final String savePath, final int timeout, final String callLuaEvent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// There is a new thread per call, and Lua gets a reply whether the download works
				// or not.
				reply(callLuaEvent, download(httpUrl, savePath, timeout) ? 1 : 0, httpUrl, savePath);
			}
		}).start();
	}

	/** Blocking download to savePath, creating its folder; a failed file is removed. */
	static boolean download(String httpUrl, String savePath, int timeout) {
		File file = new File(savePath);
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(httpUrl).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			// Any status but 200 fails before a file is created.
			if (con.getResponseCode() != 200) {
				con.disconnect();
				return false;
			}
			// This is -1 when the server sends no length, and progress is then not shown.
			int total = con.getContentLength();
			File parent = file.getAbsoluteFile().getParentFile();
			// The mkdirs result is ignored, and a missing folder surfaces as the FileOutputStream
			// exception below.
			parent.mkdirs();
			InputStream in = con.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// The maths is long to avoid overflow: 30000000 bytes times 100 exceeds the
					// int range. 4096 of 8192 bytes gives 50.
					showProgress(done * 100L / total);
				}
			}
			out.close();
			in.close();
			con.disconnect();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download " + httpUrl + " failed: " + e);
			// This removes the file so no partial download stays at savePath.
			file.delete();
			return false;
		}
	}

	private static void showProgress(final long percent) {
		// The dialog is touched only on the UI thread, and with no dialog open the update is
		// dropped.
		Game.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LanveriaProgressDialog dialog = ((Game) Game.mActivity).progressDialog;
				if (dialog != null) {
					dialog.setProgress((int) percent);
				}
			}
		});
	}

	private static void reply(final String luaEvent, int flag, String url, String savePath) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", flag);
		map.put("url", url);
		map.put("savePath", savePath);
		// The Lua event is raised only on the Lua thread, and the map is not changed after this
		// point.
		Game.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent(luaEvent, new JsonUtil(map).toString());
			}
		});
	}
}
