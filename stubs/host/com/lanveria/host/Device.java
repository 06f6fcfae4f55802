/*
 * Host side of the stand-ins: primes the Robolectric device as a phone would be (external storage
 * mounted, Wi-Fi connected), and lets time pass on the main looper (the Lua thread) and for the
 * background threads together. Used by the start console and the tests.
 */
package com.lanveria.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.LuaEvent;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class Device {
	public static void prime() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
	}

	/**
	 * Serves path with handler (null: no longer) on the one HTTP server at 127.0.0.1:80 that the
	 * stand-in servers for the hosts named in the code share. It is kept in the system properties
	 * so that every Robolectric sandbox finds the same server.
	 */
	public static synchronized void port80(String path, HttpHandler handler) {
		HttpServer server = (HttpServer) System.getProperties().get("lanveria.port80");
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.start();
			System.getProperties().put("lanveria.port80", server);
		}
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException e) {
			// not served yet
		}
		if (handler != null) {
			server.createContext(path, handler);
		}
	}

	/** Lets ms pass: real time for the worker threads, looper time for the Lua thread. */
	public static void waitFor(long ms) {
		long step = 10;
		for (long passed = 0; passed < ms; passed += step) {
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - passed)));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lua calls Java: the method name into Dict LuaCallEvent, its json (if any) into <name>_parm. */
	public static void luaCall(String name, String json) {
		Dict.setString("LuaCallEvent", "LuaCallEvent", name);
		if (json != null) {
			Dict.setString(name, name + "_parm", json);
		}
		LuaEvent.OnLuaCall();
	}

	/** Waits up to ms for a Lua call whose description starts with prefix, and returns it (or null). */
	public static String awaitLua(String prefix, long ms) {
		for (long t = 0; t <= ms; t += 20) {
			for (String call : takeLuaCalls()) {
				String described = describe(call);
				if (described.startsWith(prefix)) {
					return described;
				}
			}
			waitFor(20);
		}
		return null;
	}

	/** The Lua calls made since the last take, oldest first. */
	public static List<String> takeLuaCalls() {
		shadowOf(Looper.getMainLooper()).idle();
		synchronized (GhostLib.luaCalls) {
			List<String> calls = new ArrayList<String>(GhostLib.luaCalls);
			GhostLib.luaCalls.clear();
			return calls;
		}
	}

	/** One line for a Lua call; event_call shows its event, CallResult and result text. */
	public static String describe(String call) {
		if (!call.equals("event_call")) {
			return call;
		}
		String ev = Dict.getString("LuaEventCall", "LuaEventCall");
		return call + " " + ev + " CallResult=" + Dict.getInt(ev, "CallResult", -1)
				+ " result=" + Dict.getString(ev, ev + "_result");
	}
}
