package com.lanveria.app.file;

import java.io.File;

public class FileUtil {
	/** Deletes a file, or a directory with everything in it. */
	public static void deleteDirectory(File file) {
		// listFiles is null for a plain file or an unreadable folder, so that file is just
		// deleted. Failures are silent.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		// This runs after the children are gone, because delete removes only empty directories.
		file.delete();
	}

	/** True for a writable file, or for a new file whose folder is writable. */
	public static boolean isCanWriteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.isFile() && file.canWrite();
		}
		// getAbsoluteFile gives a bare name like "a.txt" the working folder as parent instead of
		// null.
		File parent = file.getAbsoluteFile().getParentFile();
		return parent != null && parent.isDirectory() && parent.canWrite();
	}

	public static boolean isCanReadFile(String path) {
		File file = new File(path);
		return file.isFile() && file.canRead();
	}

	public boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
