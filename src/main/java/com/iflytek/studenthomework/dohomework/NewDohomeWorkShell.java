/*
 * Hosts the homework-doing screen: it records the subject from the intent, creates the actor that
 * owns the screen's logic, and binds one of two upload services, chosen by whether a LAN room is
 * active. When the service connects, its binder is handed to the actor, which can therefore get it
 * after the screen is already built. Back presses, activity results and certain message types are
 * passed on to the actor. onDestroy clears the subject and unbinds the service.
 */
package com.iflytek.studenthomework.dohomework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.studenthomework.R;

/**
 * 做作业界面
 * 
 */
public class NewDohomeWorkShell extends BaseShellEx {
	private NewDoHomeworkActor mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);

		// A process-wide value that is set here and cleared again in onDestroy.
		GlobalVariables.subject = getIntent().getStringExtra("subject");
		mActor = new NewDoHomeworkActor(this,R.id.baselinelayout);
		registerViewGroup(mActor);

		Log.e("------doWork------", "binddoworkservice");
		// Without a LAN room the regular upload service is bound; with one, the LAN variant is
		// bound through the same connection object.
		if (GlobalVariables.getLanRoomInfo() == null) {
			Intent addIntent = new Intent();
			addIntent.setComponent(new ComponentName("com.iflytek.studenthomework",
					"com.iflytek.studenthomework.service.StuCheckHwUploadService"));
			// Setting the package keeps the intent explicit to this app.
			addIntent.setPackage(getPackageName());
			bindService(addIntent, conn, BIND_AUTO_CREATE);
		} else {
			Intent addIntent = new Intent();
			addIntent.setComponent(new ComponentName("com.iflytek.studenthomework",
					"com.iflytek.studenthomework.service.LanStuCheckHwUploadService"));
			addIntent.setPackage(getPackageName());
			bindService(addIntent, conn, BIND_AUTO_CREATE);
		}

	}

	/**
	 * 绑定服务的连接对象
	 */
	ServiceConnection conn = new ServiceConnection() {

		/**
		 * 绑定成功后服务的回调
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (mActor != null) {
				// The binder arrives asynchronously and is cast to BaseBinder, so the bound
				// service has to return that type.
				mActor.setUpLoadBinder((BaseBinder) service);
			}

		}

		/**
		 * 服务关闭的回调
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean super_flag = false;
		// The back key is always consumed here; whether the screen closes is left to the actor's
		// clickBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super_flag = true;
			if(mActor!=null)
				mActor.clickBack();
			return super_flag;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mActor!=null ){
			mActor.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public boolean handleMessage(Context context, int type, Object object) {
		switch (type) {
		// Message 1014 closes the screen.
		case 1014:
			finish();
			break;
		case 2001:
		case NewDoHomeworkActor.SUBMIT_STATUS_CHANGED:
			// Both 2001 and the submit-status change are handled by the actor.
			mActor.handleMessage(context, type, object);

			break;
		default:
			break;
		}
		// Every message type, including those handled above, still reaches the base class.
		return super.handleMessage(context, type, object);
	}

	/**
	 * 销毁界面
	 */
	@Override
	public void onDestroy() {
		GlobalVariables.subject = null;
		super.onDestroy();
		// Unbinding is always needed, because onCreateShell binds the same connection in both
		// branches.
		unbindService(conn);
	}
}
