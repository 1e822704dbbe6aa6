/*
 * Immutable holder of one message string, read back through getMsg.
 */
package com.game.sdk.module.eventbus;

public class FunctionEvent {

	private String mMsg;

	public FunctionEvent(String mMsg) {
		super();
		this.mMsg = mMsg;
	}

	public String getMsg() {
		return mMsg;
	}
	
}
