package com.lanveria.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether a text is a JSON object or array.
 */
public class JsonValidator {
	/**
	 * The validator holds no state, so one shared instance serves all callers.
	 */
	private static JsonValidator sInstance = new JsonValidator();

	public static JsonValidator instance() {
		return sInstance;
	}

	/** @return 1 when the text parses as a JSON object or array, else 0 */
	public int validate(String json) {
		if (json == null) {
			return 0;
		}
		try {
			// Tried as an object first, then as an array; a bare number or string returns 0.
			new JSONObject(json);
			return 1;
		} catch (JSONException e) {
			try {
				new JSONArray(json);
				return 1;
			} catch (JSONException e2) {
				return 0;
			}
		}
	}
}
