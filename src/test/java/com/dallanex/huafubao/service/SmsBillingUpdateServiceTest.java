package com.dallanex.huafubao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.dallanex.huafubao.util.BehaviorLog;
import com.lanveria.host.BillingConfigServer;
import com.lanveria.host.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The SDK's config update and behaviour-log upload against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SmsBillingUpdateServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Device.prime();
		BillingConfigServer.start();
	}

	@After
	public void tearDown() {
		BillingConfigServer.stop();
	}

	private SmsBillingUpdateService run(Intent intent) {
		SmsBillingUpdateService service = Robolectric.buildService(SmsBillingUpdateService.class, intent)
				.create().startCommand(0, 1).get();
		// The service works in the background and stops itself; poll for that up to 200 × 20 ms =
		// 4 s.
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
			Device.waitFor(20);
		}
		return service;
	}

	@Test
	public void configUpdateWritesTheServersConfigAndThenSendsItsMd5() {
		Intent intent = new Intent().putExtra("merid", "M1001");
		assertTrue(shadowOf(run(intent)).isStoppedBySelf());
		File file = new File(app.getFilesDir(), "smsBilling.txt");
		String config = BillingConfigServer.config("M1001");
		assertEquals(config, SmsBillingUpdateService.readEncodedFile(file));
		// The file holds the config encoded: the merchant id must not appear in it as plain text.
		assertFalse(new String(readAll(file)).contains("M1001"));

		// Up to date now: the next check sends the config's md5 and the file is kept.
		long written = file.lastModified();
		// Second check for the same merid.
		run(intent);
		assertEquals(SmsBillingUpdateService.md5Hex(config), BillingConfigServer.lastForm.get("md5"));
		assertEquals(config, SmsBillingUpdateService.readEncodedFile(file));
		// An unchanged modification time shows the file was not rewritten.
		assertEquals(written, file.lastModified());
	}

	@Test
	public void statUploadPostsTheLogAndDeletesIt_keepsItWhenTheServerIsDown() throws Exception {
		String log = "{\"merId\":\"M1001\",\"events\":[{\"eventId\":1}]}";
		writeLog(log);
		SmsBillingUpdateService service = run(new Intent().putExtra("funId", "stat"));
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The log is posted verbatim as the userBehavior form field.
		assertEquals(log, BillingConfigServer.lastForm.get("userBehavior"));
		assertFalse(app.getFileStreamPath(BehaviorLog.FILE_NAME).exists());

		writeLog(log);
		// With the server down the upload fails. The service still stops itself, and the log stays
		// for a later try.
		BillingConfigServer.stop();
		assertTrue(shadowOf(run(new Intent().putExtra("funId", "stat"))).isStoppedBySelf());
		assertTrue(app.getFileStreamPath(BehaviorLog.FILE_NAME).exists());
	}

	@Test
	public void startsShareOneRequestQueueThatStopsWithTheService() throws Exception {
		Set<Thread> started = volleyThreads();
		ServiceController<SmsBillingUpdateService> controller = Robolectric.buildService(SmsBillingUpdateService.class,
				new Intent().putExtra("merid", "M1001")).create();
		// Two starts on one created service must share a single request queue.
		controller.startCommand(0, 1);
		controller.startCommand(0, 2);
		for (int i = 0; i < 200 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
			Device.waitFor(20);
		}
		Set<Thread> now = volleyThreads();
		now.removeAll(started);
		// One cache and four network dispatchers, whatever the number of starts.
		assertEquals(5, now.size());
		// Destroying the service must end each dispatcher thread within 2 s.
		controller.destroy();
		for (Thread thread : now) {
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	/**
	 * Dispatcher threads alive now. Tests compare this against an earlier snapshot so that only
	 * threads started since then are counted.
	 */
	private static Set<Thread> volleyThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
				threads.add(thread);
			}
		}
		return threads;
	}

	private void writeLog(String text) throws Exception {
		FileOutputStream out = app.openFileOutput(BehaviorLog.FILE_NAME, Context.MODE_PRIVATE);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static byte[] readAll(File file) {
		try {
			return java.nio.file.Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
