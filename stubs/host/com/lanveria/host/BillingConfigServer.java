/*
 * Stand-in for the HuaFuBao billing config server (payment.billing.example, pointed at this
 * machine by stubs/hosts; port 80 as in ApiUrls). Loopback only. It answers from what was sent:
 *   POST /upwebbusi/sdk/mofile/update.do (merid, md5): {"retCode":"0000","content":<config>}
 *     with the merchant's SMS billing config, or no content when md5 is that config's md5;
 *   POST /upwebbusi/sdk/userXYZ.do (userBehavior): {"retCode":"0000"} once the log is received.
 * An empty merid or log is refused with retCode "0001".
 */
package com.lanveria.host;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillingConfigServer {
	public static final int PORT = 80;
	private static boolean started;
	/** The form of the latest request. */
	public static volatile Map<String, String> lastForm;

	public static synchronized int start() throws IOException {
		if (!started) {
			Device.port80("/upwebbusi/sdk/", BillingConfigServer::handle);
			started = true;
		}
		return PORT;
	}

	public static synchronized void stop() {
		if (started) {
			Device.port80("/upwebbusi/sdk/", null);
			started = false;
		}
	}

	/** The SMS billing config the server keeps for a merchant. */
	public static String config(String merid) {
		try {
			return new JSONObject().put("merid", merid).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange.getRequestBody());
		lastForm = form;
		String path = exchange.getRequestURI().getPath();
		JSONObject answer = new JSONObject();
		try {
			if (path.endsWith("/mofile/update.do") && !isEmpty(form.get("merid"))) {
				String config = config(form.get("merid"));
				answer.put("retCode", "0000");
				if (!md5Hex(config).equals(form.get("md5"))) {
					answer.put("content", config);
				}
			} else if (path.endsWith("/userXYZ.do") && !isEmpty(form.get("userBehavior"))) {
				answer.put("retCode", "0000");
			} else {
				answer.put("retCode", "0001").put("retMsg", "参数错误");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String md5Hex(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
