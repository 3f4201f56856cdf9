/*
 * Success payload for a payment: order number and amount, both kept as strings.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 支付成功回传参数：订单号和金额
 */
public class PaymentCallbackInfo {
    public String orderSn;
    public String money;
}
