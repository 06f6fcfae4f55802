package com.lanveria.engine.patchupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.host.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Failure rules of the patch update that the Lua jobs don't reach, and the installer choice. */
@RunWith(RobolectricTestRunner.class)
public class PatchUpdateTest {
	private GameActivity activity;

	@Before
	public void setUp() {
		Device.prime();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		Device.takeLuaCalls();
	}

	@Test
	public void patchThatDoesNotApplyFailsAndLeavesNoApk() throws Exception {
		File patch = File.createTempFile("bad", ".patch");
		FileOutputStream out = new FileOutputStream(patch);
		// Starts with the bsdiff magic but has no valid body, so applying it fails.
		out.write("BSDIFF40 not a patch".getBytes());
		out.close();
		File newApk = new File(patch.getParentFile(), patch.getName() + ".apk");
		Dict.setString("patchUpdate", "patchPath", patch.getPath());
		Dict.setString("patchUpdate", "newApkPath", newApk.getPath());
		new ApkMerge().Execute();
		// The merge runs in the background. Poll up to 100 × 50 ms = 5 s until mergeResult leaves
		// its -1 default.
		for (int i = 0; i < 100 && Dict.getInt("patchUpdate", "mergeResult", -1) == -1; i++) {
			Device.waitFor(50);
		}
		assertEquals(0, Dict.getInt("patchUpdate", "mergeResult", -1));
		assertEquals(Collections.singletonList("event_patch_merge"), Device.takeLuaCalls());
		// A failed merge leaves no partial APK behind.
		assertFalse(newApk.exists());
	}

	@Test
	public void installOfMissingApkFailsWithoutInstaller() {
		// A missing file fails at once with result 0, and no installer is started.
		new ApkInstall().startInstall("/no/such/new.apk");
		assertEquals(Collections.singletonList("event_patch_install"), Device.takeLuaCalls());
		assertEquals(0, Dict.getInt("patchUpdate", "installResult", -1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void installIntentGoesToSystemInstallerOverOtherApps() {
		Intent plain = ApkInstallHelper.getInstallApkIntentbypassQQ(activity, "/sdcard/a.apk");
		// When nothing resolves the intent, no component is pinned.
		assertNull(plain.getComponent());
		Intent query = new Intent(Intent.ACTION_VIEW);
		query.setDataAndType(Uri.fromFile(new File("/sdcard/a.apk")), "application/vnd.android.package-archive");
		// Another app and the system installer both claim the APK intent; the helper must pick the
		// system installer.
		for (String pkg : new String[] { "com.tencent.mobileqq", "com.android.packageinstaller" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			info.activityInfo.name = pkg + ".InstallActivity";
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, info);
		}
		Intent intent = ApkInstallHelper.getInstallApkIntentbypassQQ(activity, "/sdcard/a.apk");
		assertEquals("com.android.packageinstaller.InstallActivity", intent.getComponent().getClassName());
	}
}
