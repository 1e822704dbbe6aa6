package com.game.sdk.module.eventbus;

/**
 * Event carrying the account page's phone state: 0 bind a phone, 1 change the bound phone.
 */
public class SafeAccountEvent {

	private int bindPhoneState;

	public int getBindPhoneState() {
		return bindPhoneState;
	}

	public void setBindPhoneState(int bindPhoneState) {
		this.bindPhoneState = bindPhoneState;
	}
	
}
