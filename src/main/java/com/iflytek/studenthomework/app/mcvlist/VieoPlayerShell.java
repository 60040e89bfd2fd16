/*
 * Activity that hosts a single VieoPlayerActor in the baselinelayout container, registers it
 * through registerViewGroup, and forwards every framework message to it.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * 
 *	视频播放Shell
 */
public class VieoPlayerShell extends BaseShellEx{

	
	private VieoPlayerActor mActor = null;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		
		// The actor's constructor reads this activity's intent, so the shell must be started with
		// the filename and title extras.
		mActor = new VieoPlayerActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}
	
	@Override
	public boolean handleMessage(Context context, int msgId, Object param) {
		// mActor is assigned in onCreateShell; a message arriving before then would dereference
		// null.
		return mActor.handleMessage(context, msgId, param);
	}
	/**
	 * 
	 *过程： 处理类似于返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
