package com.lanveria.videodemo.utils;

public class ByteUtils {

	/**
	 * Returns a new array holding a followed by b; a null part counts as empty.
	 */
	public static byte[] append(byte[] a, byte[] b) {
		// append(null, null) gives an empty array, never null.
		int la = a == null ? 0 : a.length;
		int lb = b == null ? 0 : b.length;
		byte[] r = new byte[la + lb];
		if (la > 0) System.arraycopy(a, 0, r, 0, la);
		if (lb > 0) System.arraycopy(b, 0, r, la, lb);
		return r;
	}
}
