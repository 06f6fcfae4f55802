package com.lanveria.app.file;

import com.lanveria.app.common.RequestResult;
import com.lanveria.app.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Multipart POST of one file with the form fields time, sigkey, app and action; the file goes
 * in part fileKey as fileName.
 */
public class FileUpload {
	private static final String TAG = "FileUpload";
	/**
	 * This string must not appear inside any field value or in the file bytes, or the server
	 * splits the body there.
	 */
	private static final String BOUNDARY = "*****";
	private static final String LINE = "\r\n";

	private static String field(String name, String value) {
		// Each field is "--" plus the boundary, the disposition header, a blank line, then the
		// value and CRLF.
		return "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE + LINE
				+ value + LINE;
	}

	public RequestResult upload(String url, String filePath, String fileName, int timeout, String time,
			String sigkey, String fileKey, String mimeType, String app, String action) {
		RequestResult ret = new RequestResult();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			// In the header the boundary goes without the "--" that opens each part.
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// The text parts are UTF-8. The file part header ends with a blank line, so the raw
			// file bytes follow directly.
			ds.write((field("time", time) + field("sigkey", sigkey) + field("app", app) + field("action", action)
					+ "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + fileKey + "\";filename=\""
					+ fileName + "\"" + LINE + "Content-Type: " + mimeType + LINE + LINE).getBytes("UTF-8"));
			FileInputStream fs = new FileInputStream(filePath);
			byte[] buf = new byte[8192];
			for (int n; (n = fs.read(buf)) > 0; ) {
				ds.write(buf, 0, n);
			}
			fs.close();
			// The closing delimiter carries "--" after the boundary.
			ds.writeBytes(LINE + "--" + BOUNDARY + "--" + LINE);
			ds.close();
			// Asking for the code sends the request, so the body must be complete before this.
			if (con.getResponseCode() == 200) {
				InputStream in = con.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
				in.close();
				ret.code = 1;
				ret.retStr = body.toString("UTF-8");
			} else {
				// With a non-200 answer retStr stays null.
				ret.code = -1;
			}
			con.disconnect();
		} catch (IOException e) {
			// Time-outs and a missing file land here, and so does a malformed URL, since it is an
			// IOException too.
			ret.code = 0;
			ret.retStr = e.toString();
		} catch (Exception e) {
			// Other exceptions, such as a null argument, give -1.
			ret.code = -1;
			ret.retStr = e.toString();
		}
		Log.i(TAG, "upload " + fileName + " code " + ret.code);
		return ret;
	}
}
