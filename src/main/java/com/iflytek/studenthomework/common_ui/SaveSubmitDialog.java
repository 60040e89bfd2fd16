/*
 * Wraps a confirmation dialog with a message and save, submit and cancel buttons, and reports the
 * choice through an optional ClickListenner. The dialog and its listeners are built on the first
 * createDialog call; later calls only update the texts. Save and submit call submit with 0 and 1
 * and then dismiss, while cancel dismisses and then calls close.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * <p>
 * Title:保存提交确认窗口
 * </p>
 * <p>
 * Description: 封装弹出框
 * </p>
 * 
 */
public class SaveSubmitDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private TextView mMessage_tv = null;
	private Button mSubmit_btn = null;
	private Button mSave_btn = null;
	private ClickListenner mClickListenner = null;

	public SaveSubmitDialog(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Set through setClickListenner and read at click time, so it can be set before or after
	 * createDialog.
	 */
	public interface ClickListenner {
		public void OnKey(DialogInterface dialog, int keyCode, KeyEvent event);

		public void submit(int type);
		
		public void close();
	}

	public Dialog createDialog(String message, String lefttext, String righttext) {
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.fragment_dialog);
			// Touches outside do not close it; only a button or the back key does.
			mDialog.setCanceledOnTouchOutside(false);
			mMessage_tv = (TextView) mDialog.findViewById(R.id.msg_title);
			mSubmit_btn = (Button) mDialog.findViewById(R.id.submit_btn);
			mSave_btn = (Button) mDialog.findViewById(R.id.save_btn);
			mDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (mClickListenner != null) {
						mClickListenner.OnKey(dialog, keyCode, event);
					}
					// Returning false leaves the key to the dialog's own handling, so the listener
					// only observes keys such as back.
					return false;
				}
			});
			mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
					if (mClickListenner != null) {
						mClickListenner.close();
					}
				}
			});
			mSubmit_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListenner != null) {
						mClickListenner.submit(1);
					}
					mDialog.dismiss();

				}
			});

			mSave_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListenner != null) {
						mClickListenner.submit(0);
					}
					mDialog.dismiss();

				}
			});
		}
		// A null argument keeps whatever text the view already holds, from the layout or from an
		// earlier call.
		if(message != null){
			mMessage_tv.setText(message);
		}
		if(lefttext != null){
			mSave_btn.setText(lefttext);
		}
		if(righttext != null){
			mSubmit_btn.setText(righttext);
		}
		return mDialog;
	}

	public boolean isShowing() {
		// False until createDialog has built the dialog.
		return mDialog == null ? false : mDialog.isShowing();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setClickListenner(ClickListenner clickListenner) {

		this.mClickListenner = clickListenner;

	}
}
