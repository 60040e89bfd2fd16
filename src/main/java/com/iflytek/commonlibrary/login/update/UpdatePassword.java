/*
 * Lets a user change their password. It reads the user id and the stored old password from the
 * launching intent, checks the three input fields locally, then sends the DES-encrypted old and
 * new passwords to the change-password endpoint. The static startActivity overloads build that
 * intent, and onCreate wires the title-bar buttons. Tapping the right button runs judgePass, which
 * calls judgeNewPassword last, and changePassword sends the request only when both pass. The user
 * id is written to the "up_userid" preferences file when the screen opens, and that file is
 * cleared after a successful change.
 */
package com.iflytek.commonlibrary.login.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;

/**
 * 修改密码
 */
public class UpdatePassword extends FragmentBaseShellEx implements View.OnClickListener {

	/**
	 * Intent extra keys shared by startActivity, which writes them, and initView, which reads
	 * them, so both sides must use the same strings.
	 */
	private static String USERID = "userid"; // 用户id
	private static String OLD_PASS = "oldPass"; // 原密码
	private static final String DES_KEY = "CHANGEME";

	private TextView cancel_pass; // 取消修改按钮
	private TextView sure_btn; // 确定修改按钮
	private EditText ori_pass; // 当前密码输入框
	private EditText fir_pass; // 新密码输入框
	private EditText sure_pass; // 确认新密码输入框
	private String oldPass = null; //原始密码
	/**
	 * "abc12345" passes because it has 8 characters mixing letters and digits. "12345678" fails
	 * the first lookahead, "abcdefgh" fails the second, and "abc_1234" fails the character class.
	 */
	private String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
	private String userid;
	private ProgressDialog mLoginDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The layout is set before initView because initView's findViewById lookups need the
	    // content view.
	    setContentView(R.layout.upload_password);
		initView();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 数据初始化
	 */
	private void initView() {
		Intent intent = getIntent();
		userid = intent.getStringExtra(USERID);
		oldPass = intent.getStringExtra(OLD_PASS);
		ori_pass = (EditText) findViewById(R.id.ori_pass);
		fir_pass = (EditText) findViewById(R.id.fir_pass);
		sure_pass = (EditText) findViewById(R.id.sure_pass);
		sure_btn = (TextView) findViewById(R.id.rightText);
		sure_btn.setText("确定");
		sure_btn.setVisibility(View.VISIBLE);
		sure_btn.setOnClickListener(this);
		cancel_pass = (TextView) findViewById(R.id.leftText);
		cancel_pass.setText("取消");
		cancel_pass.setVisibility(View.VISIBLE);
		cancel_pass.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		// Created once here and reused by showDialog and dismissDialog.
		mLoginDialog = new ProgressDialog(getContext());
		sure_btn.setOnClickListener(this);
		// Stores the current user id in its own preferences file; the success callback clears this
		// file.
		SharedPreferences uUseridPrefer = getSharedPreferences("up_userid",  android.content.Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = uUseridPrefer.edit();
		  editor.putString("up_userid", userid);
		  editor.commit();
	}

	/**
	 * 启动修改密码页面，原密码取自保存的登录信息
	 */
	public static void startActivity(Context context, String userId) {
		LoginModel loginModel = LoginModel.getLoginModelFromSp();
		// Falls back to an empty old password when no login data is saved. Because judgePass
		// rejects an empty current-password field first, judgeNewPassword then reports any typed
		// current password as wrong.
		startActivity(context, userId, loginModel == null || loginModel.getData() == null
				? "" : loginModel.getData().getPassword());
	}

	/**
	 * 启动修改密码页面
	 * 
	 * @param context
	 * @param userId 用户ID
	 * @param oldPwd 原密码
	 */
	public static void startActivity(Context context, String userId,
			String oldPwd) {
		Intent upDataPwdIntent = new Intent(context,
				UpdatePassword.class);
		upDataPwdIntent.putExtra(USERID, userId);
		upDataPwdIntent.putExtra(OLD_PASS, oldPwd);
		context.startActivity(upDataPwdIntent);
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: empty old, empty
	 * new, empty confirmation, regex on the new password, new versus confirmation mismatch, then
	 * judgeNewPassword.
	 */
	private boolean judgePass() {
		if (StringUtils.isEmpty(ori_pass.getText().toString())) {
			ToastUtil.showShort(getContext(), "请输入旧密码");
			return false;
		} else if (!StringUtils.isEmpty(ori_pass.getText().toString())
				&& StringUtils.isEmpty(fir_pass.getText().toString())) {
			ToastUtil.showShort(getContext(), "请输入新密码");
			return false;
		} else if (!StringUtils.isEmpty(ori_pass.getText().toString())
				&& !StringUtils.isEmpty(fir_pass.getText().toString())
				&& StringUtils.isEmpty(sure_pass.getText().toString())) {
			ToastUtil.showShort(getContext(), "请确认新密码");
			return false;
		} else if (!fir_pass.getText().toString().matches(regex)) {
			ToastUtil.showShort(getContext(), "新密码须是8-16位数字和字母组合哦 ");
			return false;
		} else {
			boolean isSame = TextUtils.equals(
					String.valueOf(fir_pass.getText()),
					String.valueOf(sure_pass.getText()));
			if (!isSame) {
				ToastUtil.showShort(getContext(), "请两次输入密码一致");
				return false;
			} else {
				if (judgeNewPassword()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * 通过接口平台修改密码
	 * 
	 * @param oldpwd
	 * @param newpwd
	 */
	private void changePassword(String oldpwd, String newpwd) {
		showDialog();
		RequestParams params = new RequestParams();
		try {
			// Both passwords use the same key. If encryption throws, the dialog is closed and no
			// request is sent.
			oldpwd = CommonUtils.desEncrypt(oldpwd, DES_KEY);
			newpwd = CommonUtils.desEncrypt(newpwd, DES_KEY);
		} catch (Exception e) {
			dismissDialog();
			ToastUtil.showShort(getContext(), "密码修改失败，请重新修改");
			return;
		}
		params.put("userid", userid);
		params.put("oldpwd", oldpwd);
		params.put("pwd", newpwd);

		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.setChangePassword(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Only a request code of 1 counts as success; any other code goes through
						// fail, so the user sees the failure toast.
						int requestCode = CommonJsonParse
								.getRequestCode(result);
						if (requestCode == 1) {
							// 清除保存的密码 (the login screen keeps it in LoginModel and empties this key after a login)
							IniUtils.putString("password","");
							LoginModel.clearPassword();
							Toast.makeText(getContext(), "密码修改成功，请牢记!",
									Toast.LENGTH_SHORT).show();
							// Dialog dismissal, navigation and the preferences cleanup are posted
							// with runOnUiThread so they run on the main thread whichever thread
							// calls back.
							runOnUiThread(new Runnable() {
								public void run() {
									dismissDialog();
									onBackPressed();
									 SharedPreferences uUseridPrefer = getSharedPreferences("up_userid",  android.content.Context.MODE_PRIVATE);
									 SharedPreferences.Editor editor = uUseridPrefer.edit();
									 editor.clear();
									 editor.commit();
								}
							});
						} else {
							fail(result);
						}
					}

					@Override
					public void fail(String result) {
						Toast.makeText(getContext(), "密码修改失败，请重新修改",
								Toast.LENGTH_SHORT).show();
						runOnUiThread(new Runnable() {
							public void run() {
								dismissDialog();
							}
						});
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:
			// Passes the raw field text; changePassword does the encryption.
			if (judgePass()) {
				changePassword(String.valueOf(ori_pass.getText()),
						String.valueOf(fir_pass.getText()));
			}
			break;
		}
	}

	private void showDialog() {
		// The isShowing guard stops repeated taps from re-showing the dialog and replacing its
		// layout again.
		if (!mLoginDialog.isShowing()) {
			mLoginDialog.setCanceledOnTouchOutside(false);
			mLoginDialog.setCancelable(false);
			mLoginDialog.show();
			mLoginDialog.setContentView(R.layout.login_dialog);
			TextView tv = (TextView) mLoginDialog.findViewById(R.id.msg_txt);
			tv.setText("正在修改，请稍后");
		}
	}

	/**
	 * 隐藏对话框
	 */
	private void dismissDialog() {
		if (mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
	}

	/**
	 * 对新旧密码进行判断
	 */
	private boolean judgeNewPassword() {
		// Compares the new password with the typed current one, then the typed current password
		// with the one from the intent; the server is not consulted here.
		boolean isSame = TextUtils.equals(String.valueOf(fir_pass.getText()),
				String.valueOf(ori_pass.getText()));
		if (isSame) {
			ToastUtil.showShort(getContext(), "对不起，新密码不能与当前密码一致");
			return false;
		}
		if (!oldPass.equals(ori_pass.getText().toString())) {
			ToastUtil.showShort(getContext(), "旧密码输入错误");
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Drops the held user id and old password when the screen is destroyed.
		userid = null;
		oldPass = null;
		super.onDestroy();
	}

}
