/*
 * Immutable holder of one message string, read back through getmMsg.
 */
package com.game.sdk.module.eventbus;

public class RealNameSuccessEvent {

	private String mMsg;

	public RealNameSuccessEvent(String msg) {
		super();
		this.mMsg = msg;
	}

	public String getmMsg() {
		return mMsg;
	}
}
