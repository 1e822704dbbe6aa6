package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * The server's common answer {"code":1|0,"msg":...,"data":...,"url":...}. code 1 is success.
 * data keeps the text of whatever the server sent (an object or array as JSON text); an absent
 * or null data, msg or url is "".
 */
public class ResultCode {

	public int code;
	public String msg;
	public String data;
	public String url;

	public void parseCommJson(JSONObject json) {
		code = json.optInt("code");
		msg = text(json, "msg");
		data = text(json, "data");
		url = text(json, "url");
	}

	private static String text(JSONObject json, String key) {
		Object value = json.opt(key);
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	@Override
	public String toString() {
		return msg + "(" + code + ")";
	}
}
