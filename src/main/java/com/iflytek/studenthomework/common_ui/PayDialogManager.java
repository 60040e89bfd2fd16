/*
 * Shows a payment-choice dialog with the price from the current PayHomePageInfo and passes the
 * chosen method to the registered PayListenner, then closes. setPayInfo must be called before
 * showDialog, since the price is read on every show without a null check.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.pay.activity.PayHomePageInfo;

public class PayDialogManager implements View.OnClickListener {
	private Context mContext;
	private TextView mMoney ;
	
	public  PayDialogManager(Context context){
		this.mContext=context;
	}
	
	
	public interface PayListenner {
		void alipay(PayHomePageInfo info);

		void unionpay(PayHomePageInfo info);

	}

	private Dialog mDialog;

	private PayHomePageInfo mPayInfo;

	public void setPayInfo(PayHomePageInfo info) {
		this.mPayInfo = info;
	}

	private PayListenner mPayListenner = null;

	public void setPayListenner(PayListenner listenner) {
		this.mPayListenner = listenner;
	}

	/**
	 * The dialog is inflated once, but the price text is refreshed on every call, so a reused
	 * dialog shows the latest info.
	 */
	public void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.MyDialog);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pay_dialog, null);
			mDialog.setContentView(view);
			mDialog.findViewById(R.id.id_alipay).setOnClickListener(this);
			mDialog.findViewById(R.id.id_unionpay).setOnClickListener(this);
			mMoney = (TextView)mDialog.findViewById(R.id.id_money);
		}
		mMoney.setText(mPayInfo.getPrice());
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener or no info set, taps do nothing and the dialog stays open; otherwise
		// the choice is dispatched and the dialog dismissed.
		if (mPayListenner != null && mPayInfo != null) {
			switch (v.getId()) {
			case R.id.id_alipay:
				mPayListenner.alipay(mPayInfo);
				break;
			case R.id.id_unionpay:
				mPayListenner.unionpay(mPayInfo);
				break;

			}
			dismissDialog();
		}

	}

}
