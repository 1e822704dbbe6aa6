/*
 * Payment outcome callback: paymentSuccess gets a PaymentCallbackInfo, paymentError a
 * PaymentErrorMsg.
 */
package com.game.sdk.module.interfaceimpl;

import com.game.sdk.bean.PaymentCallbackInfo;
import com.game.sdk.bean.PaymentErrorMsg;

public interface OnPaymentListener {

	void paymentSuccess(PaymentCallbackInfo callbackInfo);

	void paymentError(PaymentErrorMsg errorMsg);

}
