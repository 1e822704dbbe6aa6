/*
 * Sends info-level Logcat lines under one tag only while BUG is true; BUG starts from
 * Log.isLoggable and setLog can override it.
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * 能够将日志信息输出到Android Logcat中，并且可以通过控制BUG的开关来开启或关闭日志信息的输出
 * 
 */
public class Logger {
	private static final String TAG = "qiwan_sdk";
	private static final int D = 1;
	private static final int E = 4;
	private static final int I = 2;
	private static final int W = 3;
	private static final int V = 0;
	private static final int LEVEL = 2;

	public static boolean BUG = Log.isLoggable(TAG, E);


	public static void setLog(boolean isDebug) {
		BUG = isDebug;
	}

	public static void msg(String msg) {
		if (BUG) {
			Log.i(TAG, msg);
		}
	}
}
