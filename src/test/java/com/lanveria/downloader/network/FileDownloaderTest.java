package com.lanveria.downloader.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanveria.downloader.dao.DownloadLogDao;
import com.lanveria.downloader.util.DownloadRunnable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download behind updateAPK: a stopped download resumes from its filedownlog row. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private final byte[] apk = new byte[200000];
	private final List<String> ranges = new ArrayList<String>();
	private HttpServer server;
	private File dir;
	private boolean ignoreRange;
	private boolean chunked;

	@Before
	public void setUp() throws Exception {
		// Seed 1 gives the same 200000 bytes every run, so files can be compared byte for byte.
		new Random(1).nextBytes(apk);
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
		// Port 0 takes any free port; url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// "bytes=N-" becomes N by dropping every non-digit, e.g. "bytes=5000-" gives 5000.
			// With ignoreRange the whole body comes back with 200.
			int from = range == null || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			if (from > 0) {
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
			}
			// Length 0 makes the server send a chunked body with no Content-Length.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, chunked ? 0 : apk.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk, from, apk.length - from);
			} catch (IOException e) {
				// the client stopped reading
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	@Test
	public void stoppedDownloadResumesFromItsLogRow() throws Exception {
		final FileDownloader first = new FileDownloader(RuntimeEnvironment.getApplication(), url("game.apk"), dir, 1, null);
		// Stop at the first progress report, so part of the file and its log row stay behind.
		first.setDownloadProgressListener(size -> first.stopDownload());
		first.setDownloadFinishListener(path -> fail("stopped download finished"));
		first.syncDownload();
		// The value read with get(1) is the offset the second run must send in its Range header.
		int saved = new DownloadLogDao(RuntimeEnvironment.getApplication()).getData(url("game.apk")).get(1);
		assertTrue(saved > 0 && saved < apk.length);

		final int[] created = {0};
		final String[] finished = {null};
		// The size callback must report the full length, not just the remaining part.
		FileDownloader second = new FileDownloader(RuntimeEnvironment.getApplication(), url("game.apk"), dir, 1, size -> created[0] = size);
		second.setDownloadFinishListener(path -> finished[0] = path);
		second.syncDownload();
		assertEquals(apk.length, created[0]);
		assertEquals("bytes=" + saved + "-", ranges.get(ranges.size() - 1));
		assertEquals(new File(dir, "game.apk").getAbsolutePath(), finished[0]);
		assertArrayEquals(apk, Files.readAllBytes(new File(finished[0]).toPath()));
		// A finished download removes its log row.
		assertTrue(new DownloadLogDao(RuntimeEnvironment.getApplication()).getData(url("game.apk")).isEmpty());
	}

	@Test
	public void serverIgnoringTheRangeRestartsTheFile() throws Exception {
		FileDownloader first = new FileDownloader(RuntimeEnvironment.getApplication(), url("game.apk"), dir, 1, null);
		first.setDownloadProgressListener(size -> first.stopDownload());
		first.syncDownload();
		// From now on the server answers 200 with the whole body, although a range is asked for.
		ignoreRange = true;
		final String[] finished = {null};
		FileDownloader second = new FileDownloader(RuntimeEnvironment.getApplication(), url("game.apk"), dir, 1, null);
		second.setDownloadFinishListener(path -> finished[0] = path);
		second.syncDownload();
		// The client still asked to resume. The correct full file shows it started over when the
		// range was ignored.
		assertTrue(ranges.get(ranges.size() - 1).startsWith("bytes="));
		assertArrayEquals(apk, Files.readAllBytes(new File(finished[0]).toPath()));
	}

	@Test
	public void downloadRunnableTakesAWholeBodyFromTheStartAndAnUnsizedOneToItsEnd() throws Exception {
		final List<Integer> results = new ArrayList<Integer>();
		DownloadRunnable.IDownloadResponse listener = new DownloadRunnable.IDownloadResponse() {
			public void onDownloadProgress(String url, int progress) {
			}

			public void onDownloadResult(String url, int result) {
				results.add(result);
			}
		};
		File file = new File(dir, "run.apk");
		dir.mkdirs();
		// A 5000-byte head already on disk, passed as start offset 5000.
		Files.write(file.toPath(), Arrays.copyOf(apk, 5000));
		// The server sends all 200000 bytes. The file must end up as exactly those bytes, not the
		// head followed by the whole body.
		ignoreRange = true;
		new DownloadRunnable(url("run.apk"), file.getPath(), 5000, 200, listener).run();
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		file.delete();
		// No Content-Length, so the body must be read to the end of the stream.
		chunked = true;
		new DownloadRunnable(url("run.apk"), file.getPath(), 5000, 200, listener).run();
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// Both runs report success.
		assertEquals(Arrays.asList(DownloadRunnable.IDownloadResponse.RESULT_SUCCESS, DownloadRunnable.IDownloadResponse.RESULT_SUCCESS), results);
	}
}
