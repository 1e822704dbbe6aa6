/*
 * Lets WebView JavaScript call toastMessage, which only passes the text to Logger.
 */
package com.game.sdk.util;

import android.webkit.JavascriptInterface;

public class MemDeviceInfo {
	@JavascriptInterface
	public void toastMessage(String message) {
		Logger.msg("MemDeviceInfo:" + message);
	}
}
