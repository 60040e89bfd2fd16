/*
 * A Dialog whose content comes from a layout, with its views looked up by id on each setter call.
 * The public constructor uses the sign layout and its close image. Subclasses pass another layout
 * and closing view through the protected constructor.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * 每日签到提示框
 */
public class StuSignDialog extends Dialog {

	public interface OnPermisssionClickListener {
		void onPermisssionClick(View view);
	}

	public StuSignDialog(Context context) {
		this(context, R.layout.dialog_stu_sign, R.id.iv_close);
	}

	/**
	 * A dialog of the given layout (with the medal name and sign time views) that the view closeId
	 * closes.
	 */
	protected StuSignDialog(Context context, int layoutId, int closeId) {
		super(context);
		setContentView(layoutId);
		findViewById(closeId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The layout must contain tv_medal_name; otherwise findViewById returns null and setText
	 * throws.
	 */
	public void setTvMedalName(String name) {
		((TextView) findViewById(R.id.tv_medal_name)).setText(name);
	}

	public void setTvSignTime(CharSequence text) {
		((TextView) findViewById(R.id.tv_sign_time)).setText(text);
	}

	/**
	 * The confirm view does not close the dialog itself, and the listener is called unchecked, so
	 * it must not be null.
	 */
	public void setConfirmText(String text, final OnPermisssionClickListener listener) {
		TextView confirm = (TextView) findViewById(R.id.tv_confirm);
		confirm.setText(text);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPermisssionClick(v);
			}
		});
	}
}
