/*
 * Shows a QR code that a parent scans to pay for a micro-lecture, then checks whether the order
 * was paid. The page reads the lecture ids, amount and pay style from the intent, picks an image
 * layout or a web-view layout and asks PayMcvHelper to create the order. The first reply, with no
 * "status", supplies the order id and code URL. The finish button stays disabled until the code is
 * shown, so a result query always has an order id. Every exit returns result code 202, and
 * "paycoderesult" is attached only after a status of 1.
 */
package com.iflytek.studycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studycenter.helpers.PayMcvHelper;
import com.iflytek.studycenter.interfaces.McvPayResultCallBack;
import com.iflytek.studycenter.util.PayCodeWv;
import com.nostra13.universalimageloader.core.ImageLoader;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

public class StudyCenterMcvPayCodeShell extends StudyCenterBaseShell implements
		View.OnClickListener, McvPayResultCallBack {

	private Button mFinishBtn;
	private WebViewEx mAliCodeWv;
	private ImageView mWeiXinCodeIv;

	private PayMcvHelper mPayHelper;

	private TransparentLoadingView mLoadView;

	private String mOrderId, mUrl, mPayStyle, mMcvBigId, mMcvSmallId;
	private Double mMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studycenter_mcvpaycode_shell);

		initData();

		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent data = getIntent();
		mMcvBigId = data.getStringExtra("mcv_bid");
		mMcvSmallId = data.getStringExtra("mcv_sid");
		// With no "money" extra the amount defaults to 0.0, and it is shown only as text.
		mMoney = data.getDoubleExtra("money", 0.00);
		mPayStyle = data.getStringExtra("pay_style");

		mPayHelper = new PayMcvHelper(this);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		mFinishBtn = (Button) findViewById(R.id.payfinish_btn);
		mLoadView = (TransparentLoadingView) findViewById(R.id.loadview);

		mWeiXinCodeIv = (ImageView) findViewById(R.id.weixincode_iv);
		mAliCodeWv = (WebViewEx) findViewById(R.id.alicode_wv);
		// Returning true consumes every touch, so the code page cannot be scrolled, zoomed or
		// clicked.
		mAliCodeWv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		TextView titletv = ((TextView) findViewById(R.id.title));
		titletv.setVisibility(View.VISIBLE);
		findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
		findViewById(R.id.leftImg).setOnClickListener(this);

		mFinishBtn.setEnabled(false);
		mFinishBtn.setOnClickListener(this);

		mLoadView.loadView();

		// 先判断支付方式，微信 或 支付宝，展示相应布局
		if (StringUtils.isEqual(mPayStyle, getString(R.string.pay_parent_weixin))) {
			titletv.setText("家长代付（微信）");
			findViewById(R.id.weixincode_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.alicode_wv).setVisibility(View.GONE);
		} else {
			titletv.setText("家长代付（支付宝）");
			findViewById(R.id.alicode_wv).setVisibility(View.VISIBLE);
			findViewById(R.id.weixincode_ll).setVisibility(View.GONE);
		}

		mLoadView.startLoadingView();
		// Passing this as the callback routes the order reply to mcvPaySuccess or mcvPayFailed.
		mPayHelper.mcvPayAction(mMcvBigId, mMcvSmallId, mPayStyle, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			// 返回
			clickBack();

		} else if (v.getId() == R.id.payfinish_btn) {
			// 支付完成
			clickFinish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mAliCodeWv != null) {
			// The web view is nulled after destroy so that a late showCode call returns early
			// instead of loading into it.
			mAliCodeWv.destroy();
			mAliCodeWv = null;
			System.gc();
		}
	}

	/**
	 * 返回
	 */
	private void clickBack() {
		// Leaving without paying returns 202 with no data, so the caller can tell it apart from
		// success by the missing extra.
		setResult(202);
		finish();
	}

	/**
	 * 检查支付结果
	 */
	private void clickFinish() {
		mLoadView.startLoadingView();
		mPayHelper.mcvGetPayRes(mOrderId);
	}

	/**
	 * 支付成功，发送支付回调
	 */
	private void finishPaySuc(String result) {
		Intent data = new Intent();
		data.putExtra("paycoderesult", result);
		setResult(202, data);
		finish();
	}

	/**
	 * 生成订单及查询支付结果回调
	 */
	@Override
	public void mcvPaySuccess(String result) {
		// Replies are told apart by a plain substring test on the raw text, so an order reply that
		// happened to contain "status" would be read as a result query.
		if (result.contains("status")) {// 支付结果查询的返回
			mLoadView.stopLoadingView();
			int status = CommonJsonParse.getRequestCode(result, "status");
			// Only status 1 counts as paid, as in StudyCenterMcvPayShell; 0 and any other state
			// (or a reply without a status) is still unpaid.
			if (status != 1) {
				// 尚未支付成功
				ToastUtil.showShort(StudyCenterMcvPayCodeShell.this,
						StudyCenterMcvPayCodeShell.this
								.getString(R.string.pay_nopay_prompt));
			} else {
				// 支付成功的订单
				finishPaySuc(result);
			}

		} else {// 尚未支付的订单
			mOrderId = CommonJsonParse.getObjectValue("orderId", result);
			mUrl = CommonJsonParse.getObjectValue("sign", result);
			// The finish button is enabled only after the code is displayed, or after a failure.
			showCode();
		}
	}

	/**
	 * 展示二维码（微信 或 支付宝）
	 */
	private void showCode() {
		// If the pay style matches neither string, nothing is displayed, the loader keeps running
		// and the finish button stays disabled.
		if (StringUtils.isEqual(mPayStyle,
				getString(R.string.pay_parent_weixin))) {
			// 微信二维码
			ImageLoader.getInstance().displayImage(mUrl, mWeiXinCodeIv);
			((TextView) findViewById(R.id.weixincode_money_tv)).setText("￥"
					+ mMoney);

			mLoadView.stopLoadingView();
			mFinishBtn.setEnabled(true);

		} else if (StringUtils.isEqual(mPayStyle,
				getString(R.string.pay_parent_ali))) {
			// 支付宝二维码
			if (mAliCodeWv == null) {
				return;
			}
			// For this style, the loader stops and the button is enabled only once the page has
			// finished loading, not when the request starts.
			PayCodeWv client = new PayCodeWv(new PayCodeWv.WebViewLoadInterface() {

				@Override
				public void loadFinish() {
					mLoadView.stopLoadingView();
					mFinishBtn.setEnabled(true);
				}
			});
			mAliCodeWv.setWebViewClient(client);
			mAliCodeWv.loadUrl(mUrl);
		}
	}

	/**
	 * 支付失败，返回
	 */
	@Override
	public void mcvPayFailed(String result) {
		// On failure the loader stops and the page closes at once with the plain 202 result.
		mLoadView.stopLoadingView();
		mFinishBtn.setEnabled(true);
		clickBack();
	}
}
