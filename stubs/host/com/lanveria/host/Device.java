/*
 * Host side of the stand-ins: primes the Robolectric device as a phone would be (external storage
 * mounted, Wi-Fi connected with a signal, a battery, memory, media files that play, no mobile
 * service), and lets time pass on the main looper (the Lua thread) and for the background threads
 * together, running the services the app starts and answering the SMS it sends as the phone would.
 * Used by the start console and the tests.
 */
package com.lanveria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.LuaEvent;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

public class Device {
	/** The result the radio gives each SMS sent: no service, unless a test sets another. */
	public static int smsResult = SmsManager.RESULT_ERROR_NO_SERVICE;
	private static ShadowSmsManager.TextSmsParams smsAnswered;
	private static final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	private static long playingBytes;
	private static int startId;

	public static void prime() {
		Context context = RuntimeEnvironment.getApplication();
		smsResult = SmsManager.RESULT_ERROR_NO_SERVICE;
		services.clear();
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		context.sendStickyBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -60));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 2048L << 20;
		memory.availMem = 1024L << 20;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// A media file plays one second for each 1600 bytes (AMR-NB at 12.2 kbit/s). The stream on
		// the player's descriptor is left open: closing it would close the descriptor.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				playingBytes = new FileInputStream(fd).getChannel().size() - offset;
			} catch (IOException e) {
				playingBytes = 0;
			}
			return "fd " + fd.hashCode() + " " + offset + " " + playingBytes;
		});
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) (playingBytes * 1000 / 1600), 0));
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
			phone();
		}
		shadowOf(Looper.getMainLooper()).idle();
		phone();
	}

	/** The phone's part: runs the services the app started and answers the last SMS it sent. */
	private static void phone() {
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			String name = started.getComponent().getClassName();
			ServiceController<?> service = services.get(name);
			if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
				} catch (ClassNotFoundException e) {
					continue;
				}
				services.put(name, service);
			}
			service.withIntent(started).startCommand(0, ++startId);
		}
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null && sms != smsAnswered && sms.getSentIntent() != null) {
			smsAnswered = sms;
			try {
				sms.getSentIntent().send(smsResult);
			} catch (PendingIntent.CanceledException e) {
				// nobody waits for it
			}
		}
	}

	/** Lua calls Java: the method name into Dict LuaCallEvent, its json (if any) into <name>_parm. */
	public static void luaCall(String name, String json) {
		Dict.setString("LuaCallEvent", "LuaCallEvent", name);
		if (json != null) {
			Dict.setString(name, name + "_parm", json);
		}
		LuaEvent.OnLuaCall();
	}

	/**
	 * Waits up to ms for a Lua call that starts with prefix, and returns it (or null); an
	 * event_call is recorded with its event, CallResult and result text as they were when it was made.
	 */
	public static String awaitLua(String prefix, long ms) {
		for (long t = 0; t <= ms; t += 20) {
			for (String call : takeLuaCalls()) {
				if (call.startsWith(prefix)) {
					return call;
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
}
