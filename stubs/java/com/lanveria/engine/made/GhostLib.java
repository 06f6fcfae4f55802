/*
 * Stand-in for the native Lua engine's JNI wrapper (libGhostLib), which can't be had here.
 * Dict and Sys values live in Java maps; callLua records the Lua function name (for event_call
 * also its event, CallResult and result text as they are at the call) for the start console and
 * the tests and returns 0; the sound preloads record the path. Numbers and strings convert into
 * each other the way Lua values do.
 */
package com.lanveria.engine.made;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GhostLib {
	private static final Map<String, Map<String, Object>> dicts = new HashMap<String, Map<String, Object>>();
	private static final Map<String, Object> sys = new HashMap<String, Object>();
	/** The calls of callLua, oldest first; the console and the tests read and clear it. */
	public static final List<String> luaCalls = new ArrayList<String>();
	/** Paths handed to the engine's sound preloads, oldest first. */
	public static final List<String> preloadedSounds = new ArrayList<String>();

	private static synchronized Object get(String name, String key) {
		Map<String, Object> dict = dicts.get(name);
		return dict == null ? null : dict.get(key);
	}

	private static synchronized int set(String name, String key, Object value) {
		Map<String, Object> dict = dicts.get(name);
		if (dict == null) {
			dict = new HashMap<String, Object>();
			dicts.put(name, dict);
		}
		if (value == null) {
			dict.remove(key);
		} else {
			dict.put(key, value);
		}
		return 0;
	}

	private static Double toNumber(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return value == null ? null : Double.valueOf(value instanceof byte[] ? new String((byte[]) value) : value.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String toText(Object value) {
		if (value instanceof byte[]) {
			return new String((byte[]) value);
		}
		if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return value == null ? null : value.toString();
	}

	public static synchronized void preloadBackgroundMusic(String path) {
		preloadedSounds.add(path);
	}

	public static synchronized void preloadEffect(String path) {
		preloadedSounds.add(path);
	}

	public static int dictSave(String name) {
		return 0;
	}

	public static int dictGetInt(String name, String key, int def) {
		Double value = toNumber(get(name, key));
		return value == null ? def : value.intValue();
	}

	public static int dictGetDouble(String name, String key, double def) {
		Double value = toNumber(get(name, key));
		return (int) (value == null ? def : value);
	}

	public static byte[] dictGetString(String name, String key) {
		String value = toText(get(name, key));
		return value == null ? null : value.getBytes();
	}

	public static int dictSetInt(String name, String key, int value) {
		return set(name, key, value);
	}

	public static int dictSetDouble(String name, String key, double value) {
		return set(name, key, value);
	}

	public static int dictSetString(String name, String key, byte[] value) {
		return set(name, key, value);
	}

	public static synchronized int dictDelete(String name) {
		dicts.remove(name);
		return 0;
	}

	public static synchronized int sysGetInt(String name, int def) {
		Double value = toNumber(sys.get(name));
		return value == null ? def : value.intValue();
	}

	public static synchronized double sysGetDouble(String name, double def) {
		Double value = toNumber(sys.get(name));
		return value == null ? def : value;
	}

	public static synchronized String sysGetString(String name) {
		return toText(sys.get(name));
	}

	public static synchronized int sysSetInt(String name, int value) {
		sys.put(name, value);
		return 0;
	}

	public static synchronized int sysSetDouble(String name, double value) {
		sys.put(name, value);
		return 0;
	}

	public static synchronized int sysSetString(String name, String value) {
		sys.put(name, value);
		return 0;
	}

	public static int callLua(String name) {
		if (name.equals("event_call")) {
			String event = toText(get("LuaEventCall", "LuaEventCall"));
			Double result = toNumber(get(event, "CallResult"));
			name += " " + event + " CallResult=" + (result == null ? -1 : result.intValue())
					+ " result=" + toText(get(event, event + "_result"));
		}
		synchronized (luaCalls) {
			luaCalls.add(name);
		}
		return 0;
	}
}
