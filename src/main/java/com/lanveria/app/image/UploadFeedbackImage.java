package com.lanveria.app.image;

import android.app.Activity;
import android.os.Bundle;

import com.lanveria.app.common.RequestResult;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a chosen image as a multipart POST. The Lua JSON gives "url", "imagePath" (the path
 * chooseImage answered), optional "fileKey" (the file part's name, default "file") and "timeout"
 * (ms); each other field is sent as a form field. Lua gets "flag" (1 on HTTP 200) and "result"
 * (the reply body, or the error) under HandlerManager.kUploadFeedbackImage.
 */
public class UploadFeedbackImage implements Runnable {
	private static final String TAG = "UploadFeedbackImage";
	/**
	 * These keys steer the upload and are never sent as form fields. "upLoadFileCallBack" is the
	 * event name Lua may give for head images.
	 */
	private static final List<String> kNotFormFields = Arrays.asList("url", "imagePath", "fileKey",
			"timeout", "upLoadFileCallBack");

	private final String mParam;

	public UploadFeedbackImage(Activity activity, Bundle bundle) {
		mParam = bundle.getString("data");
	}

	public void doUploadPhotoAction() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		// A null path makes upload read the file path from the JSON's "imagePath".
		RequestResult ret = upload(mParam, null);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", ret.code == 1 ? 1 : 0);
		map.put("result", ret.retStr);
		ChooseImageHandler.answerLua(HandlerManager.kUploadFeedbackImage, map);
	}

	/** Uploads filePath (the JSON's "imagePath" when null); code 1 and the body on HTTP 200, else -1. */
	static RequestResult upload(String param, String filePath) {
		RequestResult ret = new RequestResult();
		// The code stays -1 unless the server answers 200.
		ret.code = -1;
		// The boundary carries the time so that uploads differ. It must not occur inside any field
		// value or the file bytes.
		String boundary = "----lanveria" + System.currentTimeMillis();
		try {
			JSONObject json = new JSONObject(param);
			File file = new File(filePath != null ? filePath : json.getString("imagePath"));
			InputStream in = new FileInputStream(file);
			HttpURLConnection con = (HttpURLConnection) new URL(json.getString("url")).openConnection();
			// The default is 20000 ms, and it is applied to both the connect and the read.
			int timeout = json.optInt("timeout", 20000);
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			// This boundary must be the same one that separates the parts in the body below.
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = con.getOutputStream();
			StringBuilder head = new StringBuilder();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!kNotFormFields.contains(key)) {
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
							.append(key).append("\"\r\n\r\n").append(json.getString(key)).append("\r\n");
				}
			}
			// The file part comes last. Only its header is written here; the image bytes are
			// streamed right after it.
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
					.append(json.optString("fileKey", "file")).append("\"; filename=\"").append(file.getName())
					.append("\"\r\nContent-Type: image/jpeg\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			copy(in, out);
			in.close();
			// The CRLF ends the file part, and the boundary with a trailing "--" ends the body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = con.getResponseCode();
			if (code == 200) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(con.getInputStream(), body);
				ret.retStr = body.toString("UTF-8");
				ret.code = 1;
			} else {
				// For example, a 404 gives "HTTP 404" with code -1.
				ret.retStr = "HTTP " + code;
			}
			con.disconnect();
		} catch (Exception e) {
			// Any failure lands here (bad JSON, missing key or file, network error), with its text
			// as the result.
			Log.e(TAG, e.toString());
			ret.retStr = e.toString();
		}
		return ret;
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
