package com.lanveria.app.common;

import android.os.Environment;

public class SDTools {
	/** True when external storage is mounted for reading and writing. */
	public static boolean isExternalStorageWriteable() {
		// A read-only mount is a different state, so this gives false for it.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
