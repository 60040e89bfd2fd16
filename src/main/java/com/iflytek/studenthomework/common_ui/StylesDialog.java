/*
 * Shows a centered dialog with a recharge action and a cancel action. Tapping recharge starts
 * AccountRechargeActivity from the given context without closing the dialog, while cancel only
 * dismisses it.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.AccountRechargeActivity;

/**
 * @ClassName: StylesDialog
 * @Description: 自定义style样式, 直接View实例化使用
 * 
 */
public class StylesDialog extends Dialog {

	private TextView tv_recharge;
	private TextView tv_cancel;

	public StylesDialog(final Context context) {
		super(context, R.style.Dialog_NoTitle);
		// Gravity must be set on the window attributes and written back with setAttributes before
		// the centered placement takes effect.
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.gravity = Gravity.CENTER;
		getWindow().setAttributes(attr);

		View view = View.inflate(context,
				R.layout.dialog_hint_recharge, null);
		tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		super.setContentView(view);

		tv_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AccountRechargeActivity.class);
				context.startActivity(intent);
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
