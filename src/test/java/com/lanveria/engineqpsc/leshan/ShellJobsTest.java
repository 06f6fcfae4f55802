package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;

import com.lanveria.app.LanveriaApplication;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.LuaEvent;
import com.lanveria.host.Device;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shell jobs Lua reaches: its timers (J3), data transforms (J16), lifecycle events (J24), the back key handed to the engine, crash log (J25). */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	private ActivityController<Game> game;

	@Before
	public void launch() {
		Device.prime();
		game = Robolectric.buildActivity(Game.class).setup();
		Device.takeLuaCalls();
	}

	/** Calls Lua's name with json and returns the result it answered through event_call (null: none). */
	private static JSONObject answer(String name, String json) throws Exception {
		Device.luaCall(name, json);
		String call = Device.awaitLua("event_call " + name + " CallResult=0", 1000);
		return call == null ? null : new JSONObject(Dict.getString(name, name + "_result"));
	}

	private static String flagAndResult(JSONObject answer) throws Exception {
		return answer.getInt("flag") + " " + answer.getString("result");
	}

	@Test
	public void luaTimersFireOnceAlongsideTheOsTimers() {
		// Timer 1243 fires at 200 ms. Timer 1501 is started and stopped at once. OS timeout 1010
		// fires at 100 ms, and 1011 is cleared before it fires.
		Dict.setInt("SystemTimer", "Id", 1243);
		Dict.setInt("SystemTimer", "Time", 200);
		Device.luaCall("StartSystemTimer", null);
		Dict.setInt("SystemTimer", "Id", 1501);
		Device.luaCall("StartSystemTimer", null);
		Device.luaCall("StopSystemTimer", null);
		Dict.setInt("OSTimeout", "id", 1010);
		Dict.setInt("OSTimeout", "ms", 100);
		LuaEvent.SetOSTimeout();
		Dict.setInt("OSTimeout", "id", 1011);
		LuaEvent.SetOSTimeout();
		LuaEvent.ClearOSTimeout();
		Dict.setInt("OSTimeout", "id", 2000); // not a timer id: ignored
		LuaEvent.SetOSTimeout();
		Device.waitFor(150);
		// By 150 ms only the OS timeout 1010 has fired.
		assertEquals(Arrays.asList("event_system_timer"), Device.takeLuaCalls());
		assertEquals(1010, Dict.getInt("SystemTimer", "Id", 0));
		Device.waitFor(100);
		assertEquals(Arrays.asList("event_system_timer"), Device.takeLuaCalls());
		assertEquals(1243, Dict.getInt("SystemTimer", "Id", 0));
		// Each timer fires only once: nothing follows in the next 300 ms.
		Device.waitFor(300);
		assertTrue(Device.takeLuaCalls().isEmpty());
	}

	@Test
	public void timersLeaveCommandsOfTheSameNumberAlone() {
		Dict.setInt("SystemTimer", "Id", 1243);
		Dict.setInt("SystemTimer", "Time", 200);
		Device.luaCall("StartSystemTimer", null);
		// Starting the same id twice still gives one event, at 200 ms. The toast command between
		// the starts is run all the same.
		Device.luaCall("StartSystemTimer", null);
		Device.luaCall("ShowToast", "{\"msg\":\"Saved\"}");
		Device.waitFor(100);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(Device.takeLuaCalls().isEmpty());
		Device.waitFor(200);
		assertEquals(Arrays.asList("event_system_timer"), Device.takeLuaCalls());
		// an OS timeout set and cleared without an id is cleared
		Dict.erase("OSTimeout");
		LuaEvent.SetOSTimeout();
		LuaEvent.ClearOSTimeout();
		Device.waitFor(100);
		assertTrue(Device.takeLuaCalls().isEmpty());
	}

	@Test
	public void dataTransformsAnswerLua() throws Exception {
		// "abcdef" cut to 3 gives "abc" with result_len 0. An input already 3 long gives
		// result_len 1.
		Device.luaCall("substringToLua", "{\"lua_str\":\"abcdef\",\"lua_str_len\":3}");
		assertEquals("abc", Dict.getString("substringToLua", "substringToLua_result"));
		assertEquals(0, Dict.getInt("substringToLua", "substringToLua_result_len", -1));

		String cards = "{\"cards\":[3,4,5],\"seat\":\"东\"}";
		JSONObject zipped = answer("syncZipBase64CheckJsonFormatForLua", new JSONObject().put("content", cards).toString());
		assertEquals(1, zipped.getInt("flag"));
		JSONObject unzipped = answer("syncUnBase64UngzipCheckJsonFormatForLua",
				new JSONObject().put("content", zipped.getString("result")).toString());
		assertEquals(1, unzipped.getInt("flag"));
		assertEquals(cards, unzipped.getString("result"));

		Dict.setString("jsonValid", "json_data", "[1,{\"a\":2}]");
		Device.luaCall("checkJsonValid", null);
		assertEquals(1, Dict.getInt("jsonValid", "valid", -1));
		Dict.setString("jsonValid", "json_data", "{\"a\":");
		Device.luaCall("checkJsonValid", null);
		assertEquals(0, Dict.getInt("jsonValid", "valid", -1));

		File file = File.createTempFile("patch", ".bin");
		Files.write(file.toPath(), cards.getBytes("UTF-8"));
		// The expected MD5 is lowercase hex padded to 32 digits. It is sent in uppercase, so the
		// check must ignore case.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cards.getBytes("UTF-8"))));
		JSONObject verify = new JSONObject().put("filePath", file.getPath()).put("md5", md5.toUpperCase());
		JSONObject verified = answer("VerifyMD5", verify.toString());
		assertEquals("1 " + md5, verified.getInt("flag") + " " + verified.getString("md5"));
		assertEquals(0, answer("VerifyMD5", verify.put("md5", "0").toString()).getInt("flag"));
		// Once the file is gone, flag is 0 and the md5 answered is empty.
		file.delete();
		verified = answer("VerifyMD5", verify.toString());
		assertEquals("0 ", verified.getInt("flag") + " " + verified.getString("md5"));
	}

	@Test
	public void badDataIsHandedBackUnchanged() throws Exception {
		String notJson = "cards: 3,4,5";
		// Content that is not JSON fails the round trip: flag 0 and the original text back.
		JSONObject plain = answer("syncZipBase64CheckJsonFormatForLua", new JSONObject().put("content", notJson).toString());
		plain = answer("syncUnBase64UngzipCheckJsonFormatForLua", new JSONObject().put("content", plain.getString("result")).toString());
		assertEquals("0 " + notJson, flagAndResult(plain));
		// Valid base64 that is not gzip gives flag 0 and the whole request JSON back as the
		// result.
		String notGzip = "{\"content\":\"bm90IGd6aXA=\"}";
		assertEquals("0 " + notGzip, flagAndResult(answer("syncUnBase64UngzipCheckJsonFormatForLua", notGzip)));
		// A request that is not JSON is returned as given, with flag 0.
		assertEquals("0 oops", flagAndResult(answer("syncZipBase64CheckJsonFormatForLua", "oops")));

		Device.luaCall("substringToLua", "{\"lua_str\":\"abc\",\"lua_str_len\":3}");
		assertEquals("abc", Dict.getString("substringToLua", "substringToLua_result"));
		assertEquals(1, Dict.getInt("substringToLua", "substringToLua_result_len", -1));
	}

	@Test
	public void lifecycleReachesLua() {
		game.windowFocusChanged(true);
		assertEquals("event_call onWindowFocusChanged CallResult=0 result=onWindowFocusChanged",
				Device.awaitLua("event_call onWindowFocusChanged", 500));
		// Losing focus and pausing send nothing to Lua. Resuming sends java2lua_socketWakeUp.
		game.windowFocusChanged(false);
		game.pause();
		Device.waitFor(50);
		assertTrue(Device.takeLuaCalls().isEmpty());
		game.resume();
		Device.waitFor(50);
		assertEquals(Arrays.asList("java2lua_socketWakeUp"), Device.takeLuaCalls());
	}

	@Test
	public void backKeyIsConsumedAndHandedToTheEngine() {
		final List<String> got = new ArrayList<String>();
		HandlerManager.getHandlerManager().addEventListener(KeyEvent.KEYCODE_BACK, new HandlerManager.EventFunc() {
			@Override
			public void run(Object data) {
				got.add(AppActivity.checkThread() + " " + data);
			}
		});
		// Down and up together give one engine event with empty data, run where checkThread() is
		// true. The activity does not finish.
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.waitFor(50);
		HandlerManager.getHandlerManager().removeEventListeners(KeyEvent.KEYCODE_BACK);
		assertFalse(game.get().isFinishing());
		assertEquals(Arrays.asList("true "), got);
	}

	@Test
	public void debuggableAppLogsCrashesAndPassesThemOn() throws Exception {
		// The default handler is JVM-wide, so it is put back in finally whatever the outcome.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler system = (thread, e) -> passedOn.add(e);
		Thread.setDefaultUncaughtExceptionHandler(system);
		try {
			LanveriaApplication app = (LanveriaApplication) RuntimeEnvironment.getApplication();
			// When the app is not debuggable, onCreate leaves the existing default handler in
			// place.
			app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
			app.onCreate();
			assertSame(system, Thread.getDefaultUncaughtExceptionHandler());
			app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
			app.onCreate();
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "lua-worker");
			// The thrown exception ends up in one file under files/crash, naming the thread and
			// the exception, and is passed on to the earlier handler once.
			worker.start();
			worker.join();
			File[] logs = new File(app.getFilesDir(), "crash").listFiles();
			assertEquals(1, logs.length);
			String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
			assertTrue(log, log.contains("lua-worker") && log.contains("IllegalStateException: boom"));
			assertEquals(1, passedOn.size());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
