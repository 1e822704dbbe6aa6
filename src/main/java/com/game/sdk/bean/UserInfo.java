package com.game.sdk.bean;

/**
 * The player being signed in (YTAppService.userinfo once logged in): account, password, the
 * server's id and token, channel and device data, and the SMS code state of a phone register.
 */
public class UserInfo {

	public String username;
	public String password;
	public String mem_id;
	public String user_token;
	public String agent;
	public String deviceinfo;
	public String imeil;
	public int issend;
	public String sendcode;
}
