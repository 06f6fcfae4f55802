package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.downloader.service.DownloadService;
import com.lanveria.engine.made.Dict;
import com.lanveria.entity.secrecy.SecrecyViewUtil;
import com.lanveria.host.Device;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Lua's update, log/dump upload, analytics and secrecy page jobs, as Lua drives them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	private ActivityController<Game> controller;
	private Game game;
	private HttpServer server;
	/**
	 * 50000 bytes served as /app.apk, filled from a fixed seed (7) so every run serves the same
	 * bytes.
	 */
	private final byte[] apk = new byte[50000];
	private final Map<String, String> uploads = new ConcurrentHashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		Device.prime();
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
		Device.takeLuaCalls();
		new Random(7).nextBytes(apk);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request body is recorded under its path. ISO-8859-1 maps each byte to one char, so
		// zip bytes survive for the contains() checks below. Any path starting with /missing gets
		// a 404.
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) >= 0; ) {
				body.write(b);
			}
			uploads.put(path, body.toString("ISO-8859-1"));
			byte[] reply = path.equals("/app.apk") ? apk : "ok".getBytes();
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			} catch (java.io.IOException e) {
				// the client only wanted the length
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void runUpdate(String path, File dir) throws Exception {
		Device.luaCall("updateAPK", new JSONObject().put("download_path", url(path)).put("save_path", dir.getPath()).toString());
	}

	@Test
	public void updateIsDownloadedInstalledOrPatchedAndInstalled() throws Exception {
		File dir = new File(game.getFilesDir(), "update");
		// A 404 ends the update with CallResult=1.
		runUpdate("/missing.apk", dir);
		assertNotNull(Device.awaitLua("event_call updateAPK CallResult=1", 3000));
		runUpdate("/app.apk", dir);
		assertNotNull(Device.awaitLua("event_call updateAPK CallResult=0", 3000));
		// After a successful download, version_status.status is 3 and the saved APK matches the
		// served bytes exactly.
		assertEquals(3, Dict.getInt("version_status", "status", -1));
		String apkPath = new JSONObject(Dict.getString("updateAPK", "updateAPK_result")).getString("apk_path");
		assertArrayEquals(apk, Files.readAllBytes(new File(apkPath).toPath()));

		// A path to no file starts no installer.
		Device.luaCall("installAPK", "{\"apk_path\":\"/no/such.apk\"}");
		Device.waitFor(0);
		assertNull(shadowOf(game).getNextStartedActivity());
		Device.luaCall("installAPK", new JSONObject().put("apk_path", apkPath).toString());
		Device.waitFor(0);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apkPath, install.getData().getPath());

		// a bsdiff patch from the installed APK to the new one is merged, then installed
		File installed = new File(game.getPackageResourcePath());
		File patch = new File(dir, "update.patch");
		try (FileOutputStream out = new FileOutputStream(patch)) {
			Diff.diff(Files.readAllBytes(installed.toPath()), apk, out);
		}
		File merged = new File(dir, "merged.apk");
		Dict.setString("patchUpdate", "patchPath", patch.getPath());
		Dict.setString("patchUpdate", "newApkPath", merged.getPath());
		Device.luaCall("MergeNewApk", null);
		assertEquals("event_patch_merge", Device.awaitLua("event_patch_merge", 3000));
		assertEquals(1, Dict.getInt("patchUpdate", "mergeResult", -1));
		assertArrayEquals(apk, Files.readAllBytes(merged.toPath()));
		Device.luaCall("PatchApkInstall", null);
		assertEquals("event_patch_install", Device.awaitLua("event_patch_install", 500));
		assertEquals(1, Dict.getInt("patchUpdate", "installResult", -1));
		assertEquals(merged.getPath(), shadowOf(game).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void updateOrDownloadAskedTwiceRunsOnce() throws Exception {
		// Both start types are tried: 2, then 1. Each is started twice at once and must call Lua
		// back exactly once, with nothing more within 500 ms.
		for (int type : new int[] { 2, 1 }) {
			Intent start = new Intent(game, DownloadService.class).putExtra("start_type", type)
					.putExtra("download_path", url("/app.apk")).putExtra("save_path", new File(game.getFilesDir(), "twice" + type).getPath());
			game.startService(start);
			game.startService(start);
			String first = Device.awaitLua("event_call updateAPK", 3000);
			assertTrue(first, first.contains("CallResult=0"));
			assertNull(Device.awaitLua("event_call updateAPK", 500));
		}
	}

	@Test
	public void logAndDumpFilesAreZippedUploadedAndLuaCalledBack() throws Exception {
		File log = File.createTempFile("game", ".log");
		Files.write(log.toPath(), "log-lines".getBytes());
		// filePath is a comma-separated list whose first entry does not exist. The job still
		// uploads and echoes the list back unchanged.
		JSONObject json = new JSONObject().put("url", url("/log")).put("timeout", 2000).put("fileKey", "logfile")
				.put("mimeType", "application/zip").put("app", "leshan").put("action", "upload").put("mid", "42")
				.put("date", "20261213").put("module", "room").put("type", "1").put("file_seq", "0")
				.put("filePath", "/old.log," + log.getPath());
		Device.luaCall("uploadLogFile", json.toString());
		assertNotNull(Device.awaitLua("event_call uploadLogFileCallBack", 3000));
		JSONObject answer = new JSONObject(Dict.getString("uploadLogFileCallBack", "uploadLogFileCallBack_result"));
		assertEquals(1, answer.getInt("result"));
		assertEquals("room", answer.getString("module"));
		assertEquals("/old.log," + log.getPath(), answer.getString("filePath"));
		// The log is zipped beside itself under its name with ".log" replaced by ".zip". The zip
		// is deleted after the upload.
		String zipName = log.getName().replace(".log", ".zip");
		String sent = uploads.get("/log");
		// Form fields are checked in multipart form: name line, blank line, value, CRLF.
		assertTrue(sent.contains("name=\"mid\"\r\n\r\n42\r\n") && sent.contains("name=\"file_seq\"\r\n\r\n0\r\n"));
		assertTrue(sent.contains("name=\"logfile\";filename=\"" + zipName + "\"") && sent.contains(log.getName()));
		assertFalse(new File(log.getParent(), zipName).exists());
		// A 404 from the server gives result 0.
		Device.luaCall("uploadLogFile", json.put("url", url("/missing")).toString());
		assertNotNull(Device.awaitLua("event_call uploadLogFileCallBack", 3000));
		assertEquals(0, new JSONObject(Dict.getString("uploadLogFileCallBack", "uploadLogFileCallBack_result")).getInt("result"));

		File dump = File.createTempFile("crash", ".dmp");
		Files.write(dump.toPath(), "dump-bytes".getBytes());
		Device.luaCall("uploadDumpFile", new JSONObject().put("url", url("/dump")).put("filePath", dump.getPath())
				.put("timeout", 2000).put("time", 123).put("sigkey", "k1").put("fileKey", "dumpfile")
				.put("mimeType", "application/zip").put("app", "leshan").put("action", "upload").toString());
		assertEquals("NativeEvent.dumpFileUploadCallBack", Device.awaitLua("NativeEvent.dumpFileUploadCallBack", 3000));
		sent = uploads.get("/dump");
		assertTrue(sent.contains("name=\"sigkey\"\r\n\r\nk1\r\n"));
		assertTrue(sent.contains("name=\"dumpfile\";filename=\"" + dump.getName().replace(".dmp", ".zip") + "\""));
		// "PK" opens every zip entry header, and the entry carries the dump's file name.
		assertTrue(sent.contains("PK") && sent.contains(dump.getName()));
		// Even an empty request calls Lua back, exactly once.
		Device.luaCall("uploadDumpFile", "{}");
		assertEquals(Collections.singletonList("NativeEvent.dumpFileUploadCallBack"), Device.takeLuaCalls());
	}

	@Test
	public void umengEventsErrorsAndSessionsReachTheAgent() {
		synchronized (MobclickAgent.calls) {
			MobclickAgent.calls.clear();
		}
		// 9000 chars, the first one 's'. Only the last 8192 reach reportError: 9000 - 8192 = 808
		// leading chars, the 's' among them, are dropped.
		char[] longError = new char[9000];
		Arrays.fill(longError, 'e');
		longError[0] = 's';
		Device.luaCall("umengEvent", "{\"eventId\":\"win\"}");
		// An empty eventId is not passed to the agent.
		Device.luaCall("umengEvent", "{\"eventId\":\"\"}");
		Device.luaCall("umengError", new JSONObject(Collections.singletonMap("errContext", new String(longError))).toString());
		Device.waitFor(0);
		controller.pause().resume();
		assertEquals(Arrays.asList("onEvent win", "reportError " + new String(longError, 9000 - 8192, 8192),
				"onPause", "onResume"), MobclickAgent.calls);
	}

	@Test
	public void secrecyPageIsShownHiddenAndRemovedAndTermsOpenInBrowser() throws Exception {
		// The singleton is reset so a page left by an earlier test does not carry over.
		SecrecyViewUtil.mInstance = null;
		Device.luaCall("openSecrecy", "{\"x\":10,\"y\":20,\"w\":300,\"h\":200,\"forwhat\":\"aboutus\",\"htmlfileName\":\"about\"}");
		Device.waitFor(0);
		WebView page = ReflectionHelpers.getField(SecrecyViewUtil.getInstance(), "mWebView");
		assertEquals("file:///android_asset/html/about/about.html", shadowOf(page).getLastLoadedUrl());
		View frame = (View) page.getParent();
		assertEquals(10, frame.getPaddingLeft());
		// The right padding is what is left of the display after x + w: width - (10 + 300).
		assertEquals(game.getWindowManager().getDefaultDisplay().getWidth() - 310, frame.getPaddingRight());
		// The page's container is added above the first child of the content view.
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).indexOfChild((View) frame.getParent()) > 0);
		assertTrue(game.getAssets().list("html/about").length > 0);

		// Without x, y, w and h the same WebView is reused and just loads the new file.
		Device.luaCall("openSecrecy", "{\"forwhat\":\"gamehelp\",\"htmlfileName\":\"help\"}");
		Device.waitFor(0);
		assertEquals("file:///android_asset/html/help/help.html", shadowOf(page).getLastLoadedUrl());
		Device.luaCall("hideWebView", null);
		Device.waitFor(0);
		assertEquals(View.GONE, page.getVisibility());
		Device.luaCall("closeSecrecy", null);
		Device.waitFor(0);
		// closeSecrecy destroys the WebView and clears the field.
		assertNull(ReflectionHelpers.getField(SecrecyViewUtil.getInstance(), "mWebView"));
		assertTrue(shadowOf(page).wasDestroyCalled());

		Device.luaCall("showTermsOfService", null);
		Device.waitFor(0);
		Intent terms = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://www.game.example/mobile/termsofservice1.html", terms.getDataString());
	}
}
