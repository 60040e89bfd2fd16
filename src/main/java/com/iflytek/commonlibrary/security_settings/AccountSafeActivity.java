/*
 * Shows the signed-in user's account name and bound mobile number, and opens the change-password
 * screen. The values are read once in onCreate from GlobalVariables, so changes made elsewhere
 * appear only after the activity is recreated.
 */
package com.iflytek.commonlibrary.security_settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.studenthomework.R;

/**
 * 账号安全：账号、绑定手机，修改密码
 */
public class AccountSafeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		((TextView) findViewById(R.id.center_title)).setText("账号安全");
		// Expects a signed-in user here; the mobile number shows as 未绑定 when it is null or empty.
		UserInfo user = GlobalVariables.getCurrentUserInfo();
		((TextView) findViewById(R.id.tv_account)).setText(user.getUserName());
		((TextView) findViewById(R.id.tv_mobile)).setText(TextUtils.isEmpty(user.getMobile()) ? "未绑定" : user.getMobile());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.re_update_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.re_update_pwd) {
			// The password screen receives the current user's id.
			UpdatePassword.startActivity(this, GlobalVariables.getCurrentUserInfo().getUserId());
		}
	}
}
