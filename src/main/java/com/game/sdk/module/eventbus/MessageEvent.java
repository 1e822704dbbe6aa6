package com.game.sdk.module.eventbus;

/**
 * Event asking the message page to reload; carries the name of the view that asked.
 */
public class MessageEvent {

	private String mMsg;

	public MessageEvent(String mMsg) {
		super();
		this.mMsg = mMsg;
	}

}
