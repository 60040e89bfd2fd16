package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * 今日已签到
 */
public class StuSignedDialog extends Dialog {

	public StuSignedDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_stu_signed);
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTvMedalName(String name) {
		((TextView) findViewById(R.id.tv_medal_name)).setText(name);
	}

	public void setTvSignTime(CharSequence text) {
		((TextView) findViewById(R.id.tv_sign_time)).setText(text);
	}
}
