/*
 * Purchase screen for a lecture item: it fills its views from the launching intent's thumbnail,
 * titles, price and ids, lets the user pick one of four payment styles, and routes the pay button
 * on that choice. Direct styles go to PayMcvHelper with this activity as the McvPayResultCallBack;
 * the two code styles open StudyCenterMcvPayCodeShell and wait for its result. mPayStyle is the
 * shared state, written by initData and the selector clicks and read by clickPay. Every path that
 * finishes this activity sets result code 200; success and failure also add "payresult" and
 * "issmall" extras.
 */
package com.iflytek.studycenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studycenter.helpers.PayMcvHelper;
import com.iflytek.studycenter.interfaces.McvPayResultCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudyCenterMcvPayShell extends StudyCenterBaseShell implements McvPayResultCallBack, View.OnClickListener {

	private ImageView mMcvThumbIv;
	private TextView mMcvBTitleTv;
	private TextView mMcvSTitleTv;
	private TextView mMcvPayMoneyTv;
	private ImageView mAliSelIv;
	private ImageView mWeixinSelIv;

	private ImageView mAliCodeSelIv;
	private ImageView mWeiXinCodeSelIv;
	private PayMcvHelper mPayHelper;
	private String mMcvBigId;
	private String mMcvSmallId;
	/**
	 * Price read from the intent; passed on unchanged to the code screen as "money".
	 */
	private Double mMoney;
	/**
	 * Localized string of the chosen style; clickPay compares against the same string resources,
	 * so the two must stay in step.
	 */
	private String mPayStyle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studycenter_mcvpay_shell);
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
		findViewById(R.id.leftImg).setOnClickListener(this);
		TextView titletv = (TextView) findViewById(R.id.title);
		titletv.setVisibility(View.VISIBLE);
		titletv.setText("购买");
		mMcvThumbIv = (ImageView) findViewById(R.id.mcv_thumb_iv);
		mMcvBTitleTv = (TextView) findViewById(R.id.mcv_bigtitle_tv);
		mMcvSTitleTv = (TextView) findViewById(R.id.mcv_smalltitle_tv);
		mMcvPayMoneyTv = (TextView) findViewById(R.id.mcv_pay_money_tv);
		mAliSelIv = (ImageView) findViewById(R.id.ali_paystyle_iv);
		mWeixinSelIv = (ImageView) findViewById(R.id.weixin_paystyle_iv);
		mAliCodeSelIv = (ImageView) findViewById(R.id.alicode_paystyle_iv);
		mWeiXinCodeSelIv = (ImageView) findViewById(R.id.weixincode_paystyle_iv);
		findViewById(R.id.alipay_rl).setOnClickListener(this);
		findViewById(R.id.weixinpay_rl).setOnClickListener(this);
		findViewById(R.id.alicodepay_rl).setOnClickListener(this);
		findViewById(R.id.weixincodepay_rl).setOnClickListener(this);
		findViewById(R.id.mcv_pay_btn).setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// Without an intent there is nothing to buy, so the screen closes straight away with the
		// usual 200 result.
		if (null == intent) {
			setResult(200);
			this.finish();
		} else {
			mPayHelper = new PayMcvHelper(this);
			String thumburl = intent.getStringExtra("thumburl");
			String mcv_btitle = intent.getStringExtra("mcv_btitle");
			String mcv_stitle = intent.getStringExtra("mcv_stitle");
			// A missing price reads as 0.
			mMoney = intent.getDoubleExtra("need_money", 0);
			mMcvBigId = intent.getStringExtra("mcv_bid");
			mMcvSmallId = intent.getStringExtra("mcv_sid");
			ImageLoader.getInstance().displayImage(thumburl, mMcvThumbIv);
			mMcvBTitleTv.setText(mcv_btitle);
			// Double concatenation prints the default double form, e.g. 9.9 gives "￥9.9" and 10
			// gives "￥10.0".
			mMcvPayMoneyTv.setText("￥" + mMoney);
			// The small title stays at its layout visibility when no small-item title was passed.
			if (!StringUtils.isEmpty(mcv_stitle)) {
				mMcvSTitleTv.setVisibility(View.VISIBLE);
				mMcvSTitleTv.setText(mcv_stitle);
			}
			// The default style is the parent WeChat code flow, so pressing pay without picking a
			// row opens the code screen.
			mPayStyle = getString(R.string.pay_parent_weixin);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftImg) {
			clickBack();
		} else if (v.getId() == R.id.alipay_rl || v.getId() == R.id.weixinpay_rl || v.getId() == R.id.alicodepay_rl || v.getId() == R.id.weixincodepay_rl) {
			clickPayStyle(v.getId());
		} else if (v.getId() == R.id.mcv_pay_btn) {
			clickPay();
		}
	}

	private void clickBack() {
		setResult(200);
		finish();
	}

	/**
	 * Each branch marks exactly one of the four indicator icons as selected, clears the other
	 * three and stores the matching style string.
	 */
	private void clickPayStyle(int id) {
		if (id == R.id.alipay_rl) {
			mAliSelIv.setBackgroundResource(R.drawable.seled_icon);
			mWeixinSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mAliCodeSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mWeiXinCodeSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mPayStyle = getString(R.string.pay_ali);
		} else if (id == R.id.weixinpay_rl) {
			mAliSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mWeixinSelIv.setBackgroundResource(R.drawable.seled_icon);
			mAliCodeSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mWeiXinCodeSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mPayStyle = getString(R.string.pay_weixin);
		} else if (id == R.id.alicodepay_rl) {
			mAliSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mWeixinSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mAliCodeSelIv.setBackgroundResource(R.drawable.seled_icon);
			mWeiXinCodeSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mPayStyle = getString(R.string.pay_parent_ali);
		} else if (id == R.id.weixincodepay_rl) {
			mAliSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mWeixinSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mAliCodeSelIv.setBackgroundResource(R.drawable.unsel_icon);
			mWeiXinCodeSelIv.setBackgroundResource(R.drawable.seled_icon);
			mPayStyle = getString(R.string.pay_parent_weixin);
		}
	}

	private void clickPay() {
		// Looks through every installed package for WeChat; the result only matters for the direct
		// WeChat style.
		List<PackageInfo> paklist = getPackageManager().getInstalledPackages(0);
		boolean isInstall = false;
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// Matching is a substring test on the PackageInfo's string form, not an exact
			// package-name comparison.
			if (pak.toString().contains("com.tencent.mm")) {
				isInstall = true;
				break;
			}
		}

		// The two parent code styles go to the code screen, direct WeChat also needs the app
		// installed, and anything else is paid directly.
		if (StringUtils.isEqual(mPayStyle, getString(R.string.pay_parent_ali)) || StringUtils.isEqual(mPayStyle, getString(R.string.pay_parent_weixin))) {
			startPayCode();
		} else if (StringUtils.isEqual(mPayStyle, getString(R.string.pay_weixin))) {
			if (true == isInstall) {
				mPayHelper.mcvPayAction(mMcvBigId, mMcvSmallId, mPayStyle, this);
			} else {
				ToastUtil.showShort(this, "未安装微信，无法使用微信支付");
			}
		} else {
			mPayHelper.mcvPayAction(mMcvBigId, mMcvSmallId, mPayStyle, this);
		}
	}

	@Override
	public void mcvPaySuccess(String result) {
		// Only a "status" of 1 in the JSON result counts as paid; any other value finishes as a
		// failure.
		int status = CommonJsonParse.getRequestCode(result, "status");
		if (1 == status) {
			finishPaySuc();
		} else {
			finishPayFai();
		}
	}

	private void finishPaySuc() {
		Intent data = new Intent();
		data.putExtra("payresult", "success");
		boolean issmall = false;
		// "issmall" tells the caller whether a single small item, rather than the whole set, was
		// being bought.
		if (!StringUtils.isEmpty(mMcvSmallId)) {
			issmall = true;
		}
		data.putExtra("issmall", issmall);
		setResult(200, data);
		finish();
	}

	private void finishPayFai() {
		Intent data = new Intent();
		data.putExtra("payresult", "fail");
		boolean issmall = false;
		if (!StringUtils.isEmpty(mMcvSmallId)) {
			issmall = true;
		}
		data.putExtra("issmall", issmall);
		setResult(200, data);
		finish();
	}

	private void startPayCode() {
		Intent intent = new Intent();
		intent.setClass(this, StudyCenterMcvPayCodeShell.class);
		intent.putExtra("mcv_bid", mMcvBigId);
		intent.putExtra("mcv_sid", mMcvSmallId);
		intent.putExtra("pay_style", mPayStyle);
		intent.putExtra("money", mMoney);
		// Request code 201 is the one onActivityResult waits for.
		startActivityForResult(intent, 201);
	}

	@Override
	public void mcvPayFailed(String result) {
		finishPayFai();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Hardware back takes the same exit as the title-bar back button instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 202 from the code screen is handled; any other result, or a null data
		// intent, leaves this screen open.
		if (requestCode == 201 && resultCode == 202) {
			if (null != data) {
				String res = data.getStringExtra("paycoderesult");

				if (!StringUtils.isEmpty(res)) {
					// The code screen's text goes through the same status check as a direct
					// payment.
					mcvPaySuccess(res);
				} else {
					mcvPayFailed("");
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {

		switch (what) {
			// pay result message, obj holds the result code
			case 1365: {
				// Here a code of 0 means success, unlike the status value of 1 used in
				// mcvPaySuccess.
				int code = StringUtils.parseInt(obj.toString());
				if (0 == code) {
					finishPaySuc();
				} else {
					finishPayFai();
				}
			}
			break;
			default:
				break;
		}

		// The base class still sees every message, including 1365.
		return super.handleMessage(context, what, obj);
	}
}
