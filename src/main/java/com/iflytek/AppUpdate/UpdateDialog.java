/*
 * Alert dialog whose positive button forwards the tap to an UpdateDialogListener, which AppUpdate
 * implements. Its negative button only closes the dialog.
 */
package com.iflytek.AppUpdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 更新提示框：确定交给UpdateDialogListener
 */
public class UpdateDialog extends AlertDialog {

	public interface UpdateDialogListener {
		void onUpdateConfirm();
	}

	private UpdateDialogListener mListener;

	public UpdateDialog(Context context) {
		super(context);
	}

	public void setUpdateDialogListener(UpdateDialogListener listener) {
		mListener = listener;
	}

	public void setPositiveButton(String text) {
		setButton(BUTTON_POSITIVE, text, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener set, tapping confirm just dismisses the dialog.
				if (mListener != null) {
					mListener.onUpdateConfirm();
				}
			}
		});
	}

	public void setNegativeButton(String text) {
		setButton(BUTTON_NEGATIVE, text, (OnClickListener) null);
	}
}
