package com.game.sdk.bean;

/**
 * Handed to OnLoginListener.loginSuccess: the account id, the session token and the nickname
 * (third-party logins only).
 */
public class LogincallBack {

	public String mem_id;
	public String user_token;
	public String nickname;
}
