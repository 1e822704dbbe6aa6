/*
 * Callback handing one message string to onFloatActivityClose.
 */
package com.game.sdk.module.interfaceimpl;

public interface OnFloatActivityCloseListener {

	void onFloatActivityClose(String msg);
}
