package com.lanveria.engine.patchupdate;

import android.content.Intent;

import com.lanveria.app.debug.Log;
import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

import java.io.File;

/**
 * Opens the APK that ApkMerge wrote in the package installer. Lua gets Dict
 * patchUpdate/installResult (1 installer started, 0 no file or no installer) and a call to
 * event_patch_install.
 */
public class ApkInstall {
	private static final String TAG = "ApkInstall";
	static final String kDictName = "patchUpdate";
	private static final String kInstallResult = "installResult";
	private static final String kEvent = "event_patch_install";

	public void startInstall(String apkPath) {
		int result = 0;
		try {
			if (apkPath != null && new File(apkPath).isFile()) {
				AppActivity activity = AppActivity.getInstance();
				Intent intent = ApkInstallHelper.getInstallApkIntentbypassQQ(activity, apkPath);
				activity.startActivity(intent);
				result = 1;
			}
		} catch (Exception e) {
			Log.e(TAG, "install " + apkPath + ": " + e);
		}
		// Copied into a final local so the Lua-thread runnable can read it. The result is reported
		// even when the lookup or the start threw.
		final int installResult = result;
		// Lua hears back on its own thread whether or not the installer started, so every call
		// here ends in event_patch_install.
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				Dict.setInt(kDictName, kInstallResult, installResult);
				Sys.callLua(kEvent);
			}
		});
	}
}
