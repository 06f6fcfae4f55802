package com.lanveria.engine.made;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.host.Device;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine jobs: Lua's HTTP GET and POST with their timeout. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
	private HttpServer server;
	private String lastBody;

	@Before
	public void setUp() throws Exception {
		Device.prime();
		Robolectric.buildActivity(GameActivity.class).setup();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Read the whole request body; a GET has none, leaving "GET " in lastBody.
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			lastBody = exchange.getRequestMethod() + " " + body;
			// /slow answers after 3 s, far past a 500 ms timeout.
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// Stopping the server interrupts the sleep; give up without answering.
					return;
				}
			}
			byte[] page = "page".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			OutputStream out = exchange.getResponseBody();
			out.write(page);
			out.close();
		});
		server.start();
		// Drop Lua calls made while the activity started, so each test sees only its own.
		Device.takeLuaCalls();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void request(int id, String path, int timeout) {
		// http_request_execute names the id, and http_request_<id> holds its fields. Event "login"
		// is answered as event_http_response_login.
		Dict.setInt("http_request_execute", "id", id);
		Dict.setString("http_request_" + id, "event", "login");
		Dict.setInt("http_request_" + id, "timeout", timeout);
		Dict.setString("http_request_" + id, "url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		Dict.setString("http_request_" + id, "data", "a=1&b=2");
	}

	/**
	 * Polls in 50 ms steps and returns the first non-empty batch of calls, or an empty list after
	 * ms.
	 */
	private List<String> waitForCall(long ms) {
		for (long t = 0; t < ms; t += 50) {
			Device.waitFor(50);
			List<String> calls = Device.takeLuaCalls();
			if (!calls.isEmpty()) {
				return calls;
			}
		}
		return Collections.emptyList();
	}

	@Test
	public void httpGetAnswersLuaWithThePage() {
		request(7, "/get", 5000);
		LuaEvent.HttpGet();
		assertEquals(Arrays.asList("event_http_response_login"), waitForCall(5000));
		assertEquals(7, Dict.getInt("http_response", "id", 0));
		assertEquals(200, Dict.getInt("http_request_7", "code", 0));
		assertEquals(0, Dict.getInt("http_request_7", "error", -1));
		assertEquals("page", Dict.getString("http_request_7", "ret"));
		assertEquals("GET ", lastBody);
	}

	@Test
	public void httpPostSendsTheDataAndAnswersOnce() {
		request(8, "/post", 5000);
		LuaEvent.HttpPost();
		assertEquals(Arrays.asList("event_http_response_login"), waitForCall(5000));
		assertEquals("POST a=1&b=2", lastBody);
		assertEquals("page", Dict.getString("http_request_8", "ret"));
		// the pending timeout was dropped with the answer
		Device.waitFor(5100);
		// Checked after 5100 ms, just past the 5000 ms timeout set for this request.
		assertTrue(Device.takeLuaCalls().isEmpty());
	}

	@Test
	public void slowServerTimesOutAndTheLateAnswerIsDropped() {
		request(9, "/slow", 500);
		LuaEvent.HttpGet();
		assertEquals(Arrays.asList("event_http_response_login"), waitForCall(2000));
		// error 1 with ret "timeout" marks a timed-out request.
		assertEquals(1, Dict.getInt("http_request_9", "error", 0));
		assertEquals("timeout", Dict.getString("http_request_9", "ret"));
		// The server's answer arrives after 3 s and must not reach Lua a second time.
		Device.waitFor(3000);
		assertTrue(Device.takeLuaCalls().isEmpty());
	}
}
