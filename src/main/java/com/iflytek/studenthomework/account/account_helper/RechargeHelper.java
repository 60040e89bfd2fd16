/*
 * Runs a two-request recharge flow on behalf of a McvPayResultCallBack. mcvPayAction asks the
 * recharge URL for a pay sign. When that succeeds, the order code and Id are stored and startPay
 * either hands the sign back to the caller (styles "2" and "3") or opens the Alipay (style "1") or
 * WeChat (style "4") SDK. When the SDK succeeds, mcvGetPayRes queries the result URL with the
 * stored Id. Both requests use this object as their HTTP callback, and mAction records which one
 * is in flight. This means mcvGetPayRes is only meaningful after a sign response has set Id.
 */
package com.iflytek.studenthomework.account.account_helper;

import android.content.Context;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.paylibrary.AliPayMobile;
import com.iflytek.paylibrary.WeiXinPayMobile;
import com.iflytek.paylibrary.inter.PayInterface;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studycenter.interfaces.McvPayInterface;
import com.iflytek.studycenter.interfaces.McvPayResultCallBack;

public class RechargeHelper implements McvPayInterface, HomeworkHttpHandler.HttpCallBack {

    private McvPayResultCallBack mResultCb;
    private final static int GET_SIGN = 0;
    private final static int GET_RESULT = 1;
    /**
     * Set just before each request so that success() can tell a sign response from a result
     * response. GET_SIGN parses the order data; GET_RESULT is passed straight to the caller.
     */
    private int mAction = GET_SIGN;
    private String mOrderId;
    private String mPayStyle;
    private PayInterface mPay;
    /**
     * The record Id from the sign response. It is the only parameter sent by the result query.
     */
    private String Id;
    private Context mContext;

    public RechargeHelper(Context context) {
        mContext = context;
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    @Override
    public void mcvPayAction(String studentId, String price, String style,
                             McvPayResultCallBack cb) {
        mPayStyle = style;
        mResultCb = cb;
        // The price argument is sent to the server under the key cardId.
        getPaySign(studentId, price, style);
    }

    private void getPaySign(String studentId, String id, String style) {
        RequestParams params = new RequestParams();
        params.put("studentId", studentId);
        params.put("cardId", id);
        params.put("payType", style);
        mAction = GET_SIGN;
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getRechareUrl(), this);
    }

    @Override
    public void success(String result) {
        // This is the result code inside the body. Any non-200 code is reported as a failure,
        // whichever request produced it.
        int code = CommonJsonParse.getRequestCode(result);
        if (200 == code) {
            if (mAction == GET_SIGN) {
                // Stored before startPay, because startPay puts mOrderId into its reply and the
                // later result query sends Id.
                mOrderId = CommonJsonParse.getObjectValue("orderCode", result);
                Id = CommonJsonParse.getObjectValue("Id", result);
                String sign = CommonJsonParse.getObjectValue("paySign", result);
                startPay(sign);
            } else if (mResultCb != null) {
                mResultCb.mcvPaySuccess(result);
            }
        } else {
            if (mResultCb != null) {
                mResultCb.mcvPayFailed(result);
            }
        }
    }

    private void startPay(String sign) {

        // Styles 2 and 3 are paid by scanning a code, so the sign is handed back to the caller
        if (StringUtils.isEqual(mPayStyle, "2") || StringUtils.isEqual(mPayStyle, "3")) {
            // Joins the values into JSON by string concatenation; orderId "A1" and sign "S" give
            // {"orderId":"A1","sign":"S"}. The caller recognises this reply because it has no
            // "status" key.
            String result = "{\"orderId\":\"" + mOrderId + "\","
                    + "\"sign\":\"" + sign + "\"}";
            mResultCb.mcvPaySuccess(result);
            return;
        }

        if (StringUtils.isEqual(mPayStyle, "1")) {
            mPay = new AliPayMobile(mContext);
        } else if (StringUtils.isEqual(mPayStyle, "4")) {
            mPay = new WeiXinPayMobile(mContext);
        }

        // The SDK reports back through payCallBack, which continues with the result query.
        mPay.startPay(sign, payCallBack);
    }

    @Override
    public void fail(String result) {
        if (mResultCb != null) {
            mResultCb.mcvPayFailed(result);
        }
    }

    @Override
    public void mcvGetPayRes(String orderId) {
        RequestParams param = new RequestParams();
        param.put("Id", Id);
        String url = UrlFactoryEx.getResultResUrl();
        // Marks the pending request so that its 200 response goes to mcvPaySuccess unchanged
        // instead of being parsed as a sign.
        mAction = GET_RESULT;
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, this);
    }

    /**
     * An SDK success is only a local result, so the server is asked to confirm it. An SDK failure
     * reports an empty string to the caller.
     */
    PayInterface.PayCallBack payCallBack = new PayInterface.PayCallBack() {

        @Override
        public void onSuccess(String result) {
            mcvGetPayRes(mOrderId);
        }

        @Override
        public void onFail() {
            if (mResultCb != null) {
                mResultCb.mcvPayFailed("");
            }
        }
    };
}
