/*
 * Payment result callback: an error method, and a success method carrying order number and amount.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 支付回调
 */
public interface OnPaymentListener {
    void paymentError(PaymentErrorMsg msg);

    void paymentSuccess(PaymentCallbackInfo callBack);
}
