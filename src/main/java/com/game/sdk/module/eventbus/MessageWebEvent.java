/*
 * Immutable pair of a message string and a URL string, both set by the constructor.
 */
package com.game.sdk.module.eventbus;

public class MessageWebEvent {

	private String mMsg;
	
	private String mMsgUrl;

	public MessageWebEvent(String mMsg, String url) {
		super();
		this.mMsg = mMsg;
	    this.mMsgUrl = url;
	}

	public String getMsg() {
		return mMsg;
	}

	public String getmMsgUrl() {
		return mMsgUrl;
	}
}
