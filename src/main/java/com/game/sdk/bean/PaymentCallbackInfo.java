package com.game.sdk.bean;

/**
 * Handed to OnPaymentListener.paymentSuccess: the message and the amount paid.
 */
public class PaymentCallbackInfo {

	public String msg;
	public double money;
}
