package com.lanveria.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON text of a map, for the replies to Lua. Numbers and booleans stay JSON numbers and
 * booleans, as in the replies that use JSONObject directly.
 */
public class JsonUtil {
	private Map map;

	public JsonUtil(Map map) {
		this.map = map;
	}

	@Override
	public String toString() {
		// Keys follow the map's iteration order, so a HashMap gives no fixed order.
		return new JSONObject(map).toString();
	}
}
