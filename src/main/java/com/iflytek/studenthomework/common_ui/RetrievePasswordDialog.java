/*
 * Collects a user name and an email in a dialog and sends them to the password retrieval endpoint.
 * The dialog is built once and reused. Confirming with both fields filled dismisses it and fires
 * the request. If the request fails or returns a code other than 1, the same dialog is shown again
 * with cleared fields and an error toast.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

public class RetrievePasswordDialog {

	private Context mContext;
	private Dialog mDialog = null;
	private Button mCancel, mConfirm;
	private EditText mUseName, mMailbox;

	public RetrievePasswordDialog(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 创建Dialog
	 * @return
	 */
	public Dialog createDialog() {
		// Later calls return the dialog built the first time, with its listeners and any text
		// typed earlier.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.retrievepassword_dialog);
			mDialog.setCanceledOnTouchOutside(true);
			
			mUseName = (EditText) mDialog.findViewById(R.id.usename_et);
			mMailbox = (EditText) mDialog.findViewById(R.id.mailbox_et);
			mCancel = (Button)mDialog.findViewById(R.id.cancel_btn);
			mConfirm = (Button)mDialog.findViewById(R.id.sure_btn);
			mCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			
			mConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String useName = mUseName.getText().toString();
					String mailbox = mMailbox.getText().toString();
					// If either field is empty, the dialog stays open and only a toast is shown;
					// no request is sent.
					if(useName.isEmpty() || mailbox.isEmpty()){
						Toast.makeText(mContext, "请输入用户名和邮箱",
								Toast.LENGTH_SHORT).show();
					}else{
						httpRequest(useName,mailbox);
						// The dialog closes before the response arrives, so the callbacks below
						// reopen it when the request fails.
						mDialog.dismiss();
					}
				}
			});
		}
		return mDialog;
	}

	/**
	 * 发送HTTP请求
	 * @param useName
	 * @param mailbox
	 */
	private void httpRequest(String useName,String mailbox) {
		RequestParams params = new RequestParams();
		params.put("username", useName);
		params.put("email", mailbox);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.getRetrievePassword(), new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String json) {
						int code = CommonJsonParse.getRequestCode(json);
						// Only code 1 counts as success; every other value takes the same path as
						// a network failure.
						if (code != 1) {
							mDialog.show();
							mUseName.setText("");
							mMailbox.setText("");
							Toast.makeText(mContext, "密码找回失败，请重新输入",
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "密码找回邮件已发至您的注册邮箱，请注意查收",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void fail(String error) {
						mDialog.show();
						mUseName.setText("");
						mMailbox.setText("");
						Toast.makeText(mContext, "密码找回失败，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
