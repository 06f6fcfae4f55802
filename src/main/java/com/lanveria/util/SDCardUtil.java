package com.lanveria.util;

import android.os.Environment;

import com.lanveria.app.file.FileUtil;

import java.io.File;

/**
 * SD card (external storage) and directory helpers for the Lua directory jobs.
 */
public class SDCardUtil {
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean createDirectoryIfNotExist(String path) {
		File dir = new File(path);
		// True when the directory exists or was made; false when a plain file of that name is in
		// the way.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes the directory with everything in it. */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		FileUtil.deleteDirectory(dir);
		// Judged by the path being gone, so a path that never existed also gives true.
		return !dir.exists();
	}

	/** Deletes everything in the directory and keeps the directory; false if it is not one. */
	public static boolean clearDirectory(String path) {
		// Null for a missing path, a plain file or an I/O error.
		File[] children = new File(path).listFiles();
		if (children == null) {
			return false;
		}
		boolean result = true;
		for (File child : children) {
			FileUtil.deleteDirectory(child);
			// Keeps going past failures; false if any child is left.
			result &= !child.exists();
		}
		return result;
	}
}
