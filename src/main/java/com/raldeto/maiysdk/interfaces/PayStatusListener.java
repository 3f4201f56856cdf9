package com.raldeto.maiysdk.interfaces;

/**
 * 订单支付状态回调 status 0: 未支付, 1: 支付成功
 */
public interface PayStatusListener {
    /**
     * Only 0 and 1 are defined by the interface comment above.
     */
    void getPayStatusSuccess(int status);

    void getPayStatusError(PayStatusErrorMsg msg);
}
