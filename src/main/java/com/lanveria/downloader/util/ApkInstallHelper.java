package com.lanveria.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;

import java.io.File;

import org.json.JSONObject;

/**
 * Opens a downloaded APK in the system package installer.
 */
public class ApkInstallHelper {

	private static final String kApkMimeType = "application/vnd.android.package-archive";
	private static final String[] kSystemInstallers = {
			"com.android.packageinstaller", "com.google.android.packageinstaller" };

	/**
	 * Expects the message's "data" string to be JSON holding "apk_path". A missing file or a parse
	 * error is only logged, and nothing is started.
	 */
	public static void installApk(Context context, Message msg) {
		try {
			// A missing "data" or "apk_path" throws and is caught below; nothing is started.
			JSONObject json = new JSONObject(msg.getData().getString("data"));
			String path = json.getString("apk_path");
			if (new File(path).exists()) {
				context.startActivity(getInstallApkIntentbypassQQ(context, path));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An install intent for the file, pointed at the system installer when one is found, so that
	 * other apps that also take APKs (such as QQ) are not offered; otherwise the plain intent.
	 */
	public static Intent getInstallApkIntentbypassQQ(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), kApkMimeType);
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The query uses the final data and type, so only activities that take APKs are listed.
		// The first installer found in that order wins.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			for (String installer : kSystemInstallers) {
				if (installer.equals(info.activityInfo.packageName)) {
					// An explicit component skips the app chooser.
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					return intent;
				}
			}
		}
		return intent;
	}
}
