/*
 * Payment contract: startPay takes the request data and reports back through PayCallBack's
 * onSuccess or onFail.
 */
package com.iflytek.paylibrary.inter;

/**
 * 支付接口
 */
public interface PayInterface {
    public interface PayCallBack {
        void onSuccess(String result);
        void onFail();
    }
    public void startPay(String data, PayCallBack cb);
}
