/*
 * Runs an Alipay payment on a worker thread and reports the outcome through a PayCallBack on the
 * thread that created the handler. startPay stores the callback and starts a thread that makes the
 * SDK's blocking PayTask.pay call. That thread posts the raw result string as a message, and the
 * handler parses it into a PayResult and calls onSuccess or onFail based on its status. The
 * context passed to the constructor must be an Activity, because the worker casts it for PayTask.
 */
package com.iflytek.paylibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.iflytek.paylibrary.inter.PayInterface;
import com.iflytek.paylibrary.utils.PayResult;

public class AliPayMobile implements PayInterface {

    /**
     * Message code that marks a pay result; the handler ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Context mContext = null;
    /**
     * Each startPay call sets this and the handler reads it, so a second call made before the
     * first result arrives sends both results to the newer callback.
     */
    private PayCallBack mCallBack = null;

    public AliPayMobile(Context context) {
        this.mContext = context;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mCallBack.onSuccess(payResult.getResult());
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        mCallBack.onFail();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 支付宝支付业务
     */
    @Override
    public void startPay(String param, PayCallBack cb) {
        mCallBack = cb;
        final String payInfo = param;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
