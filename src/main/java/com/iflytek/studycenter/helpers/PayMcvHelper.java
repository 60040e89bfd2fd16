/*
 * Runs a micro-course payment in steps. It first asks the server for a pay sign. With that sign it
 * either starts the Alipay or WeChat SDK or, for the parent-pay styles, hands the order id and
 * sign back to the caller. After an SDK success it queries the server for the order result. The
 * helper is its own HTTP callback for both requests, so mAction records which request is
 * outstanding. mcvPayAction must run first, because it stores the style and the result callback
 * that the later steps read.
 */
package com.iflytek.studycenter.helpers;

import android.content.Context;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.paylibrary.AliPayMobile;
import com.iflytek.paylibrary.WeiXinPayMobile;
import com.iflytek.paylibrary.inter.PayInterface;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.interfaces.McvPayInterface;
import com.iflytek.studycenter.interfaces.McvPayResultCallBack;

public class PayMcvHelper implements McvPayInterface, HomeworkHttpHandler.HttpCallBack {
	/**
	 * Tags for the outstanding request; success checks them to decide how to read a response.
	 */
	private static final int GET_SIGN = 0;
	private static final int GET_RESULT = 1;
	
	private Context mContext;
	/**
	 * Set just before each request is sent.
	 */
	private int mAction = GET_SIGN;
	private PayInterface mPay;
	private McvPayResultCallBack mResultCb;
	
	private String mOrderId;
	private String mPayStyle;
	
	public PayMcvHelper(Context c) {
		mContext = c;
	}
	
	private String getString(int resId) {
		return mContext.getString(resId);
	}
	
	// 微课支付接口
	@Override
	public void mcvPayAction(String mcvbid, String mcvsid, String style, McvPayResultCallBack cb) {
		mPayStyle = style;
		mResultCb = cb;
		getPaySign(mcvbid, mcvsid, style);
	}

	private void getPaySign(String mcvbid, String mcvsid, String style) {
		RequestParams params = new RequestParams();
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("lectureId", mcvbid);
		if (!StringUtils.isEmpty(mcvsid)) {
			params.put("lecLessonId", mcvsid);
			params.put("orderType", "2");  //单节微课
		} else {
			params.put("orderType", "1");  //整套微课
		}
		
		// The style is compared with string resources and mapped to a payType: Alipay 1, parent
		// Alipay 2, parent WeChat 3, WeChat 4. A style that matches none of them sends no payType.
		if (StringUtils.isEqual(style, getString(R.string.pay_ali))) {
			params.put("payType", "1");
		} else if (StringUtils.isEqual(style, getString(R.string.pay_parent_ali))) {
			params.put("payType", "2");
		} else if (StringUtils.isEqual(style, getString(R.string.pay_parent_weixin))) {
			params.put("payType", "3");
		} else if (StringUtils.isEqual(style, getString(R.string.pay_weixin))) {
			params.put("payType", "4");
		}
		
		mAction = GET_SIGN;
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getMcvPaySignUrl(), this);
	}
	
	@Override
	public void success(String result) {
		int code = CommonJsonParse.getRequestCode(result);
		// Code 1 means success. After the sign request, the order id is kept and paySign starts
		// the payment. After the result query, the whole response goes to the caller.
		if (1 == code) {
			if (mAction == GET_SIGN) {
				mOrderId = CommonJsonParse.getObjectValue("orderId", result);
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
		// Parent styles start no SDK. The caller receives JSON built from the stored order id and
		// the sign; order A1 with sign S gives {"orderId":"A1","sign":"S"}.
		if (StringUtils.isEqual(mPayStyle, getString(R.string.pay_parent_ali))
		        || StringUtils.isEqual(mPayStyle, getString(R.string.pay_parent_weixin))) {
			String result = "{\"orderId\":\"" + mOrderId + "\",\"sign\":\"" + sign + "\"}";
			mResultCb.mcvPaySuccess(result);
		} else {
			// Only the Alipay and WeChat styles create an SDK object; its startPay reports back
			// through payCallBack.
			if (StringUtils.isEqual(mPayStyle, getString(R.string.pay_ali))) {
				mPay = new AliPayMobile(mContext);
			} else if (StringUtils.isEqual(mPayStyle, getString(R.string.pay_weixin))) {
				mPay = new WeiXinPayMobile(mContext);
			}
			
			mPay.startPay(sign, payCallBack);
		}
	}

	/**
	 * The SDK's result string is not used on success; the outcome comes from the server query for
	 * the stored order id.
	 */
	PayInterface.PayCallBack payCallBack = new PayInterface.PayCallBack() {
		@Override
		public void onSuccess(String result) {
			mcvGetPayRes(mOrderId);
		}
		
		@Override
		public void onFail() {
			if (mResultCb != null) {
				// An SDK failure reaches the caller with an empty string.
				mResultCb.mcvPayFailed("");
			}
		}
	};

	/**
	 * A transport failure on either request goes to the caller unchanged.
	 */
	@Override
	public void fail(String result) {
		if (mResultCb != null) {
			mResultCb.mcvPayFailed(result);
		}
	}
	
	@Override
	public void mcvGetPayRes(String orderId) {
		RequestParams param = new RequestParams();
		param.put("orderId", orderId);
		String url = UrlFactoryEx.getMcvPayResUrl();
		// Set before sending so that success treats the response as the payment result, not as a
		// sign.
		mAction = GET_RESULT;
		HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, this);
	}

}
