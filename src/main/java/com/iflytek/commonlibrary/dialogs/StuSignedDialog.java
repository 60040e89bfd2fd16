/*
 * Reuses StuSignDialog with the signed layout, whose confirm view is the one that closes the
 * dialog.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;

import com.iflytek.studenthomework.R;

/**
 * 今日已签到
 */
public class StuSignedDialog extends StuSignDialog {

	public StuSignedDialog(Context context) {
		super(context, R.layout.dialog_stu_signed, R.id.tv_confirm);
	}
}
