package com.lanveria.engine.patchupdate;

import com.lanveria.app.debug.Log;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Applies a bsdiff patch to the installed APK on its own thread and writes the new APK, which
 * PatchApkInstall then installs. Lua sets Dict patchUpdate/patchPath and patchUpdate/newApkPath
 * first; it gets patchUpdate/mergeResult (1 merged, 0 failed, the output then removed) and a call
 * to event_patch_merge.
 */
public class ApkMerge implements Runnable {
	private static final String TAG = "ApkMerge";
	private static final String kPatchPath = "patchPath";
	private static final String kNewApkPath = "newApkPath";
	private static final String kMergeResult = "mergeResult";
	private static final String kEvent = "event_patch_merge";

	private String oldApkPath;
	private String patchPath;
	private String newApkPath;

	/**
	 * The paths are read on the calling thread, and the merge then runs on a new thread. Each call
	 * starts its own thread.
	 */
	public void Execute() {
		oldApkPath = AppActivity.getInstance().getPackageResourcePath();
		patchPath = Dict.getString(ApkInstall.kDictName, kPatchPath);
		newApkPath = Dict.getString(ApkInstall.kDictName, kNewApkPath);
		new Thread(this).start();
	}

	@Override
	public void run() {
		int result = 0;
		try {
			// Both inputs are read fully into memory, so the merge needs at least the size of the
			// old APK plus the patch.
			byte[] oldApk = readFile(oldApkPath);
			byte[] patch = readFile(patchPath);
			OutputStream out = new FileOutputStream(newApkPath);
			try {
				Patch.patch(oldApk, patch, out);
			} finally {
				out.close();
			}
			// Reached only after the patch was applied and the output closed without error, so 1
			// means the whole file was written.
			result = 1;
		} catch (Exception e) {
			Log.e(TAG, "merge " + patchPath + " into " + newApkPath + ": " + e);
			// A failed merge leaves no partial APK at newApkPath for ApkInstall to pick up.
			new File(newApkPath).delete();
		}
		final int mergeResult = result;
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setInt(ApkInstall.kDictName, kMergeResult, mergeResult);
				Sys.callLua(kEvent);
			}
		});
	}

	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			// Loops because one read may return fewer bytes than asked for. Reaching end of file
			// early ends in an IOException, never in a short array.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					throw new IOException("short read: " + path);
				}
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}
}
