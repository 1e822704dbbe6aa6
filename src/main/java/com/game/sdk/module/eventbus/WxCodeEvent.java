/*
 * Holds one code string; unlike the other event classes, setCode can replace it later.
 */
package com.game.sdk.module.eventbus;

public class WxCodeEvent {

	private String code;

	public WxCodeEvent(String wxcode) {
		super();
		this.code = wxcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String wxcode) {
		this.code = wxcode;
	}
	
}
