/*
 * Login screen activity that hosts a LoginActor inside the base layout. On creation it drops a
 * duplicate instance brought to front, then sets up the actor, the online config, the log path,
 * push and an allowed install package. The back key ends the whole process, and activity results
 * are forwarded to the actor.
 */
package com.iflytek.studenthomework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.studenthomework.login.LoginActor;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName StudentShell
 * @Description  登录界面的activity
 */
public class StudentShell extends BaseShellEx
{

	 private LoginActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState)
	{
		super.onCreateShell(savedInstanceState);

		// A launch flagged as brought-to-front means an instance already exists, so this one
		// closes before any setup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		
		setContentView(R.layout.baselinelayout);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		// The actor is bound to the baselinelayout container, then registered with the shell.
		mActor = new LoginActor(this, R.id.baselinelayout);

		registerViewGroup(mActor);

		// 设置友盟在线更新参数
		MobclickAgent.updateOnlineConfig(this);

		Logging.setLogPath(GlobalVariables.getAppRootPath() + "http");

		//初始化个推
		PushManager.getInstance().initialize(this);

		//允许安装视频播放器
		initStudentInstallPackage();
	}

	private void initStudentInstallPackage() {
		CommonUtilsEx.addAllowInstallPackage(StudentShell.this, "com.iflytek.videoplayer");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Back clears the login flag and calls System.exit, which kills the process; returning
		// true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IniUtils.putBoolean("login", false);
			finish();

			System.exit(0);
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// mActor stays null when onCreateShell returned early, hence the check.
		if (mActor != null)
			mActor.onActivityResult(requestCode, resultCode, data);
	}
}
