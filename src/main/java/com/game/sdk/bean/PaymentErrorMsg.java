package com.game.sdk.bean;

/**
 * Handed to OnPaymentListener.paymentError: a code (2 when the player backed out, the server's
 * or the billing client's code otherwise), the message and the amount of the failed charge.
 */
public class PaymentErrorMsg {

	public int code;
	public String msg;
	public double money;
}
