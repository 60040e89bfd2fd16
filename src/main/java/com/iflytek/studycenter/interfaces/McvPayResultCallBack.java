/*
 * Receives a lesson payment's outcome: an order id on success, a tid on failure.
 */
package com.iflytek.studycenter.interfaces;

public interface McvPayResultCallBack {
    /**
     * 支付成功
     */
    void mcvPaySuccess(String orderId);

    /**
     * 支付失败
     */
    void mcvPayFailed(String tid);
}
