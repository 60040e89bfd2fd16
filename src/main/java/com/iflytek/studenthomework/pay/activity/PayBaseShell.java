/*
 * Hosts the payment screens: it inflates a shared container layout, picks which view wrapper to
 * mount from the integer extra flag, and forwards activity results to that wrapper.
 */
package com.iflytek.studenthomework.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class PayBaseShell extends BaseShellEx{
	
	private BaseViewWrapper mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		// getIntExtra defaults to 0, so a missing flag matches neither branch and mActor is still
		// null when registerViewGroup runs.
		if(getIntent() != null && getIntent().getIntExtra("flag", 0) == 1003){
			mActor = new PayHomePageActor(this, R.id.baselinelayout);
		}else if(getIntent() != null && getIntent().getIntExtra("flag", 0) == 1004){
			mActor = new PayBillActor(this, R.id.baselinelayout);
		}
		registerViewGroup(mActor);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
				
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The wrapper picked in onCreateShell gets each result after the base class has handled
		// it.
		mActor.onActivityResult(requestCode, resultCode, data);
	}
}
