package com.lanveria.util;

import com.lanveria.app.core.HandlerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MD5 of files, and Lua's VerifyMD5 check.
 */
public class MD5Util {
	public static final String kVerifyMD5 = "VerifyMD5";

	/** @return the file's MD5 as 32 lower-case hex digits */
	public static String getFileMD5String(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		FileInputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		// read returns -1 at end of file; the digest is fed chunk by chunk, so the file is never
		// held whole in memory.
		for (int n; (n = in.read(buf)) > 0; ) {
			digest.update(buf, 0, n);
		}
		in.close();
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Reads VerifyMD5_parm {filePath, md5} and answers event VerifyMD5 with {flag, md5}: flag 1
	 * when the file's MD5 equals the given one (any case), md5 the file's own ("" if unreadable).
	 */
	public static void startVerify() {
		String param = HandlerManager.getHandlerManager().getParam(kVerifyMD5);
		int flag = 0;
		// Stays "" with flag 0 when the param, the path or the file read fails.
		String md5 = "";
		try {
			// Any failure here ends in the catch; the reply below is sent regardless.
			JSONObject json = new JSONObject(param);
			md5 = getFileMD5String(new File(json.getString("filePath")));
			// A missing "md5" key throws after the file's md5 is computed, so the reply carries
			// that md5 with flag 0.
			flag = md5.equalsIgnoreCase(json.getString("md5")) ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", flag);
		map.put("md5", md5);
		HandlerManager.getHandlerManager().luaCallEvent(kVerifyMD5, new JsonUtil(map).toString());
	}
}
