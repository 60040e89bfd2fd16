/*
 * Turns the server's signed order JSON into a WeChat PayReq and hands it to the WeChat app through
 * an IWXAPI registered under the order's app id. Only failures reach the callback in this class:
 * JSON that does not parse, or a refused send, calls onFail.
 */
package com.iflytek.paylibrary;

import android.content.Context;

import com.iflytek.paylibrary.inter.PayInterface;
import com.iflytek.paylibrary.utils.PayConstDef;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：把服务器签好的订单交给微信客户端
 */
public class WeiXinPayMobile implements PayInterface {
	private Context mContext;

	public WeiXinPayMobile(Context context) {
		mContext = context;
	}

	@Override
	public void startPay(String data, PayCallBack cb) {
		try {
			JSONObject json = new JSONObject(data);
			PayReq req = new PayReq();
			// A missing appid falls back to the library's constant; other missing keys become
			// empty strings.
			req.appId = json.optString("appid", PayConstDef.WeiXinPayAppId);
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.packageValue = json.optString("package");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.sign = json.optString("sign");
			IWXAPI api = WXAPIFactory.createWXAPI(mContext, req.appId);
			api.registerApp(req.appId);
			// When sendReq returns false, the payment is reported as failed.
			if (!api.sendReq(req)) {
				cb.onFail();
			}
		} catch (Exception e) {
			// JSON that does not parse, or any other thrown error, is reported the same way.
			cb.onFail();
		}
	}
}
