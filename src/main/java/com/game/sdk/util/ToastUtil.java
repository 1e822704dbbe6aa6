package com.game.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: getInstance cancels the toast still on screen and prepares a new one with
 * the given text; show() displays it.
 */
public class ToastUtil {

	private static ToastUtil instance;
	private Toast toast;

	private ToastUtil() {
	}

	public static synchronized ToastUtil getInstance(Context context, String msg) {
		if (instance == null) {
			instance = new ToastUtil();
		}
		if (instance.toast != null) {
			instance.toast.cancel();
		}
		Context app = context.getApplicationContext();
		instance.toast = Toast.makeText(app != null ? app : context, msg, Toast.LENGTH_SHORT);
		return instance;
	}

	public void show() {
		toast.show();
	}
}
