package com.lanveria.entity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.host.Device;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lua's uploadDumpFile: the last listed dump is zipped, posted as multipart, and Lua is told. */
@RunWith(RobolectricTestRunner.class)
public class DumpUploadJobTest {
	@Test
	public void dumpIsZippedUploadedAndLuaCalledBack() throws Exception {
		Device.prime();
		GameActivity.mActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) >= 0; ) {
				body.write(b);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		File dump = File.createTempFile("crash", ".dmp");
		FileOutputStream out = new FileOutputStream(dump);
		out.write("dump-bytes".getBytes());
		out.close();
		String zipPath = dump.getPath().replace(".dmp", ".zip");
		JSONObject json = new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/up")
				.put("filePath", "/old.dmp," + dump.getPath()).put("timeout", 5000).put("time", 123)
				.put("sigkey", "k1").put("fileKey", "dumpfile").put("mimeType", "application/zip")
				.put("app", "leshan").put("action", "upload");

		new UploadDumpFile().execute(json.toString());
		List<String> calls = Device.takeLuaCalls();
		for (int t = 0; t < 100 && calls.isEmpty(); t++) {
			Device.waitFor(50);
			calls = Device.takeLuaCalls();
		}
		server.stop(0);

		assertEquals(Arrays.asList("NativeEvent.dumpFileUploadCallBack"), calls);
		String sent = body.toString("ISO-8859-1");
		assertTrue(sent.contains("name=\"sigkey\"\r\n\r\nk1\r\n"));
		assertTrue(sent.contains("name=\"dumpfile\";filename=\"" + new File(zipPath).getName() + "\""));
		// the zip part holds the dump under its own name; the zip is removed after the upload
		assertTrue(sent.contains("PK") && sent.contains(dump.getName()));
		assertFalse(new File(zipPath).exists());
	}
}
