package com.game.sdk.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile(
			"^\\w+([-.][A-Za-z0-9]+)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$");

	/**
	 * Normalises text read from the server: null and the literal "null" become "", a leading
	 * byte order mark is dropped and surrounding white space trimmed.
	 */
	public static String normalize(String str) {
		if (str == null) {
			return "";
		}
		String s = str.startsWith("\uFEFF") ? str.substring(1) : str;
		s = s.trim();
		return "null".equals(s) ? "" : s;
	}

	/**
	 * True for null, blank text and the literal "null" (what JSONObject.getString gives for a
	 * JSON null).
	 */
	public static boolean isEmpty(String str) {
		return normalize(str).length() == 0;
	}

	/**
	 * The same mail pattern the register and bind-mail screens use.
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
