package com.game.sdk.bean;

/**
 * Handed to OnLoginListener.loginError: the server's code (2 when the player cancelled) and the
 * message.
 */
public class LoginErrorMsg {

	public int code;
	public String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
