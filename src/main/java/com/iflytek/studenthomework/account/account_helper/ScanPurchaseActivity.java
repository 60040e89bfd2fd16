/*
 * Shows a scan-to-pay code for the parent-pays styles: "3" shows a WeChat image and "2" shows an
 * Alipay web page. onCreate reads the intent extras, then initView sets up the screen and asks
 * RechargeHelper for a sign, which comes back through mcvPaySuccess as orderId and sign. showCode
 * displays the code and enables the finish button. Pressing finish queries the payment result:
 * status 0 only shows a toast, while any other status returns the result in the intent. Back or
 * any failure finishes with result code 202 and no data.
 */
package com.iflytek.studenthomework.account.account_helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studycenter.interfaces.McvPayResultCallBack;
import com.iflytek.studycenter.util.PayCodeWv;
import com.nostra13.universalimageloader.core.ImageLoader;

import ru.truba.touchgallery.GalleryWidget.TransparentLoadingView;

public class ScanPurchaseActivity extends BaseShellEx implements View.OnClickListener, McvPayResultCallBack {

    private TransparentLoadingView mLoadView;
    private WebViewEx mAliCodeWv;
    private Button mFinishBtn;
    private ImageView mWeiXinCodeIv;
    private String mOrderId;
    private RechargeHelper mPayHelper;
    /**
     * Parsed from the "price" extra; Double.parseDouble throws if that extra is missing or not a
     * number.
     */
    private Double mMoney;
    private String id;
    private String payStyle;
    private String mUrl;
    private String studentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studycenter_mcvpaycode_shell);
        // initData must come first, because initView reads payStyle and calls mPayHelper.
        initData();
        initView();
    }

    private void initData() {
        Intent data = getIntent();
        id = data.getStringExtra("id");
        mMoney = Double.parseDouble(data.getStringExtra("price"));
        studentId = data.getStringExtra("userId");
        payStyle = data.getStringExtra("style");
        mPayHelper = new RechargeHelper(this);
    }

    private void initView() {
        mFinishBtn = (Button) findViewById(R.id.payfinish_btn);
        mLoadView = (TransparentLoadingView) findViewById(R.id.loadview);
        mWeiXinCodeIv = (ImageView) findViewById(R.id.weixincode_iv);
        mAliCodeWv = (WebViewEx) findViewById(R.id.alicode_wv);
        // Consume all touches so the pay code page cannot be operated
        mAliCodeWv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        TextView titletv = (TextView) findViewById(R.id.title);
        titletv.setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(this);

        // Kept disabled until the code is shown, so a result query cannot be sent before mOrderId
        // and the helper's Id are set.
        mFinishBtn.setEnabled(false);
        mFinishBtn.setOnClickListener(this);
        mLoadView.loadView();

        // For any style other than "3" or "2", neither branch runs and both views keep their
        // layout visibility.
        if (StringUtils.isEqual(payStyle, "3")) {
            titletv.setText("家长代付（微信）");
            findViewById(R.id.weixincode_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.alicode_wv).setVisibility(View.GONE);
        } else if (StringUtils.isEqual(payStyle, "2")) {
            titletv.setText("家长代付（支付宝）");
            findViewById(R.id.alicode_wv).setVisibility(View.VISIBLE);
            findViewById(R.id.weixincode_ll).setVisibility(View.GONE);
        }
        mLoadView.startLoadingView();
        // Passes the id extra in the helper's price position; the helper sends it as cardId.
        mPayHelper.mcvPayAction(studentId, id, payStyle, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            clickBack();
        } else if (v.getId() == R.id.payfinish_btn) {
            clickFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAliCodeWv != null) {
            mAliCodeWv.destroy();
            mAliCodeWv = null;
            // After destroy the field is nulled, and showCode checks for null, because a late sign
            // response can arrive after onDestroy.
            System.gc();
        }
    }

    private void clickBack() {
        // Uses the same 202 code as a paid result, but with no data; the caller can only tell them
        // apart by the missing paycoderesult extra.
        setResult(202);
        finish();
    }

    private void clickFinish() {
        mLoadView.startLoadingView();
        mPayHelper.mcvGetPayRes(mOrderId);
    }

    private void finishPaySuc(String result) {
        Intent data = new Intent();
        data.putExtra("paycoderesult", result);
        setResult(202, data);
        finish();
    }

    @Override
    public void mcvPaySuccess(String result) {
        // A result-query response is expected to carry status. The helper's own {orderId, sign}
        // reply has no such key, so it falls to the else branch.
        if (result.contains("status")) {
            mLoadView.stopLoadingView();
            int status = CommonJsonParse.getRequestCode2(result, "status");
            // Status 0 means not yet paid: the screen stays open and the button stays enabled so
            // the user can check again.
            if (status == 0) {
                ToastUtil.showShort(this, getString(R.string.pay_nopay_prompt));
            } else {
                finishPaySuc(result);
            }
        } else {
            mOrderId = CommonJsonParse.getObjectValue("orderId", result);
            // The sign is used as a URL: an image for WeChat and a web page for Alipay.
            mUrl = CommonJsonParse.getObjectValue("sign", result);
            showCode();
        }
    }

    private void showCode() {
        if (StringUtils.isEqual(payStyle, "3")) {
            ImageLoader.getInstance().displayImage(mUrl, mWeiXinCodeIv);
            ((TextView) findViewById(R.id.weixincode_money_tv)).setText("￥" + mMoney);
            mLoadView.stopLoadingView();
            mFinishBtn.setEnabled(true);
        } else if (StringUtils.isEqual(payStyle, "2")) {
            if (mAliCodeWv == null) {
                return;
            }
            // The button is enabled only when the page finishes loading, so the user cannot
            // confirm before seeing the code.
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

    @Override
    public void mcvPayFailed(String result) {
        // Failure of either the sign request or the result query closes the screen the same way as
        // the back button.
        mLoadView.stopLoadingView();
        mFinishBtn.setEnabled(true);
        clickBack();
    }
}
