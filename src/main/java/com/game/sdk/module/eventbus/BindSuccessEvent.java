/*
 * Immutable holder of one string given to the constructor and read through getBindPhone.
 */
package com.game.sdk.module.eventbus;

public class BindSuccessEvent {

	private String bindPhone;

	public BindSuccessEvent(String bindPhone) {
		super();
		this.bindPhone = bindPhone;
	}

	public String getBindPhone() {
		return bindPhone;
	}
	
}
