package com.lanveria.godsdk.core.utils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 请求签名：按key排序的 key=value 用&连接后取MD5（小写十六进制）
 */
public class SignUtils {

	public static String getSign(HashMap<String, String> params) {
		// TreeMap sorts keys by String order (upper case before lower case), so {b=2, a=1} signs
		// "a=1&b=2"; a null key throws NullPointerException here.
		return md5(join(new TreeMap<String, Object>(params)));
	}

	public static Object getSign(JSONObject json, String appkey) {
		TreeMap<String, Object> sorted = new TreeMap<String, Object>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			sorted.put(key, json.opt(key));
		}
		// appkey goes after the sorted pairs, e.g. "a=1&b=2&KEY". A JSON null is JSONObject.NULL,
		// which joins as "null", not "".
		return md5(join(sorted) + "&" + appkey);
	}

	private static String join(TreeMap<String, Object> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return sb.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// Two digits per byte, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
