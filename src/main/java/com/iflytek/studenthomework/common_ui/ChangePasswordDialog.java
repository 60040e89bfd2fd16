/*
 * Builds a password-change dialog once and reuses it. On confirm, it checks the three fields and
 * posts the current user id with the old and new password to the change-password URL. The dialog
 * closes as soon as the request is sent. A reply code other than 1, or a failed request, shows it
 * again with the new-password fields cleared so the user can retry. createDialog must run before
 * any request, because the callbacks use mDialog and the fields it sets.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.UrlFactory;

public class ChangePasswordDialog {
	private Dialog mDialog = null;
	private Context mContext;

	private Button mCancel, mConfirm;
	private EditText mOldpwd_et, mNewpwd_et, mConfirmpwd_et;

	public ChangePasswordDialog(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Views and listeners are wired only on the first call, and later calls return the same
	 * instance, so typed text survives between shows unless a branch clears it.
	 */
	public Dialog createDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.changepassword_dialog);
			mDialog.setCanceledOnTouchOutside(true);

			mOldpwd_et = (EditText) mDialog.findViewById(R.id.oldpwd_et);
			mNewpwd_et = (EditText) mDialog.findViewById(R.id.newpwd_et);
			mConfirmpwd_et = (EditText) mDialog.findViewById(R.id.confirmpwd_et);
			mCancel = (Button) mDialog.findViewById(R.id.cancel_btn);
			mConfirm = (Button) mDialog.findViewById(R.id.sure_btn);

			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

			mConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String oldpwd = mOldpwd_et.getText().toString();
					String newpwd = mNewpwd_et.getText().toString();
					String confirmpwd = mConfirmpwd_et.getText().toString();

					// The old password is checked first, then new and confirm must be equal and
					// non-empty: "abc"/"abc" sends the request, while ""/"" are equal but empty,
					// so both are cleared and the mismatch message still shows.
					if (!oldpwd.isEmpty()) {
						if (newpwd.equals(confirmpwd) && !confirmpwd.isEmpty()) {
							httpRequest(oldpwd,newpwd);
							// Dismissal does not wait for the reply; the callbacks below reopen
							// the dialog if the change did not go through.
							mDialog.dismiss();
						} else {
							mConfirmpwd_et.setText("");
							mNewpwd_et.setText("");
							Toast.makeText(mContext, "两次输入的新密码不匹配，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "请输入旧密码", Toast.LENGTH_SHORT).show();  
					}
				}
			});

		}
		return mDialog;

	}
	
	private void httpRequest(String oldpwd,String newpwd){
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		params.put("oldpwd", oldpwd);
		params.put("pwd", newpwd);
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setChangePassword(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Only a parsed code of 1 counts as success; any other code reopens the
						// dialog, keeping the old password but clearing both new-password fields.
						if(CommonJsonParse.getRequestCode(result)==1){
							Toast.makeText(mContext, "密码修改成功，请牢记", Toast.LENGTH_SHORT).show(); 
						}else{
							mDialog.show();
							mConfirmpwd_et.setText("");
							mNewpwd_et.setText("");
							Toast.makeText(mContext, "密码修改失败，请重新修改", Toast.LENGTH_SHORT).show(); 
						}

					}

					@Override
					public void fail(String result) {
						mDialog.show();
						mConfirmpwd_et.setText("");
						mNewpwd_et.setText("");
						Toast.makeText(mContext, "密码修改失败，请重新修改", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
