package com.game.sdk.bean;

/**
 * One payment channel offered on the charge screen. type is the server's channel code
 * ("alipay", "spay", "gppay"...), channelDes the text shown in the channel wheel.
 */
public class ChannelMessage {

	public int id;
	public String channelName;
	public String channelDes;
	public String type;

	public ChannelMessage(int id, String channelName, String channelDes, String type) {
		this.id = id;
		this.channelName = channelName;
		this.channelDes = channelDes;
		this.type = type;
	}
}
