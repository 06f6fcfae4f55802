package com.lanveria.app.file;

import com.lanveria.engineqpsc.leshan.GameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		// On a ZipInputStream, read stops at the end of the current entry, so this copies one
		// entry.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * Extracts every entry of the zip under outDir, replacing files that exist.
	 * @return true when all entries were written
	 */
	public boolean Unzip(InputStream zip, String outDir) {
		try {
			ZipInputStream in = new ZipInputStream(zip);
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				// Names use "/" and may hold subfolders, which are resolved under outDir.
				File out = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// The parent is created because an entry can come before, or without, its
				// directory entry.
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				copy(in, fos);
				// Only the entry's file is closed here; the caller owns the zip stream and closes
				// it.
				fos.close();
			}
			return true;
		} catch (Exception e) {
			// A failure part-way keeps the entries already written.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Before a new version of a zip is unpacked into the app's files folder, deletes there what an
	 * older version left under the zip's top-level names, so files the new version dropped do
	 * not stay behind.
	 */
	public void deleteOlderFiles(InputStream zip) throws Exception {
		// This is always the app's files folder, wherever the zip is later unpacked.
		File filesDir = GameActivity.mActivity.getApplication().getFilesDir();
		ZipInputStream in = new ZipInputStream(zip);
		for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
			// "res/a.png" and "res/" both give "res", so a folder may be deleted again, which is
			// harmless. An entry like "/x" gives "" and is skipped.
			String top = entry.getName().split("/")[0];
			if (top.length() > 0) {
				// This reads the stream to its end, so unpacking afterwards needs a fresh stream.
				FileUtil.deleteDirectory(new File(filesDir, top));
			}
		}
	}

	/**
	 * Zips a file, or a folder with everything in it, into zipPath.
	 * @return zipPath, or null on failure
	 */
	public String zipFile(String srcPath, String zipPath) {
		File src = new File(srcPath);
		if (!src.exists()) {
			return null;
		}
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
			// The top entry is named after src, so a folder "data" zips as data/..., and Unzip
			// restores it as that folder.
			addEntry(out, src, src.getName());
			out.close();
			return zipPath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void addEntry(ZipOutputStream out, File file, String name) throws Exception {
		// A non-null list means a directory, and an empty one still gets its own entry.
		File[] children = file.listFiles();
		if (children != null) {
			// The trailing "/" marks a directory entry, which Unzip creates with mkdirs.
			out.putNextEntry(new ZipEntry(name + "/"));
			for (File child : children) {
				addEntry(out, child, name + "/" + child.getName());
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		copy(in, out);
		in.close();
	}
}
