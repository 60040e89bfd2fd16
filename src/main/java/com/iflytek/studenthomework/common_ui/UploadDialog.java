/*
 * Shows a confirmation dialog with a message and two buttons that report the user's choice through
 * UploadClickListener. The dialog is built on the first createDialog call and reused after that.
 * Each button notifies the listener, if one is set, and then dismisses the dialog.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

public class UploadDialog {
	private Dialog mDialog = null;
	private Context mCtx = null;
	private TextView mMessage_tv = null;
	private Button mSure_btn = null;
	private Button mCancel_btn = null;
	private UploadClickListener mListener = null ;
	
	public UploadDialog(Context ctx) {
		mCtx = ctx;
	}
	
	public Dialog createDialog(String message) {
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.umeng_update_dialog);
			// Touching outside and the back key cannot close it, so only the two buttons can.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mMessage_tv = (TextView) mDialog.findViewById(R.id.umeng_update_content);
			// A null message leaves the layout's own text, and the message is only set on the
			// first call, so later calls keep the first text.
			if (message != null) {
				mMessage_tv.setText(message);
			}
			
			mSure_btn = (Button) mDialog.findViewById(R.id.umeng_update_id_ok);
			mCancel_btn = (Button) mDialog.findViewById(R.id.umeng_update_id_cancel);
		}
		
		// Click handlers are attached again on every call, each replacing the previous one.
		mSure_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSureClick();
				}
				mDialog.dismiss();
			}
		});
		
		mCancel_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancelClick();
				}
				mDialog.dismiss();
			}
		});
		return mDialog;
	}
	
	public interface UploadClickListener {
		public void onSureClick();
		public void onCancelClick();
	}
	
	public void setUploadClickListener(UploadClickListener listener) {
		mListener = listener;
	}
	
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
