/*
 * Shows the level dialog layout and lets callers fill its level texts and confirm button, looking
 * each view up by id on every call.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * 升级提示框
 */
public class WishlevelDialog extends Dialog {

	public interface OnWishlevelClickListener {
		void onWishlevelClick(View view);
	}

	public WishlevelDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_wish_level);
	}

	public void setTvLevel(CharSequence text) {
		((TextView) findViewById(R.id.tv_level)).setText(text);
	}

	public void setTvLevelValue(String value) {
		((TextView) findViewById(R.id.tv_level_value)).setText(value);
	}

	/**
	 * A tap only calls the listener, which must not be null. It does not dismiss the dialog.
	 */
	public void setWishlevel(String text, final OnWishlevelClickListener listener) {
		TextView confirm = (TextView) findViewById(R.id.tv_confirm);
		confirm.setText(text);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWishlevelClick(v);
			}
		});
	}
}
