package com.game.sdk.util;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * True when json has no value for key or holds JSON null there.
	 */
	public static boolean isNull(JSONObject json, String key) {
		return json == null || json.isNull(key);
	}
}
