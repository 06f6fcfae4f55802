package com.lanveria.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of strings. The gzip bytes travel as a String whose charset maps each byte to one char
 * (ISO-8859-1, as the Lua calls pass).
 */
public class GZIPUtil {
	/**
	 * @param content text to compress, encoded with srcCharset
	 * @param outCharset charset the caller reads the result with; the bytes do not depend on it
	 */
	public static byte[] zipString(String content, String srcCharset, String outCharset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(content.getBytes(srcCharset));
		// close() writes the gzip trailer; reading out before it gives a truncated stream.
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * @param data gzip bytes held as a String in srcCharset
	 * @return the unzipped bytes decoded with outCharset
	 */
	public static String unzipString(String data, String srcCharset, String outCharset) throws Exception {
		// srcCharset must turn each char back into the same byte (ISO-8859-1); a multi-byte
		// charset such as UTF-8 changes bytes above 0x7f and breaks the gzip data.
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data.getBytes(srcCharset)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = gzip.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		gzip.close();
		return new String(out.toByteArray(), outCharset);
	}
}
