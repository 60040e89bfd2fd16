/*
 * Activity shell that sets the base linear layout, then creates one McvVideoActor inside it and
 * registers it as a view group.
 */
package com.iflytek.studenthomework;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class McvVideoShell extends BaseShellEx 
{
	private McvVideoActor mActor = null;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) 
	{
		super.onCreateShell(savedInstanceState);
		
		setContentView(R.layout.baselinelayout);
		
		mActor = new McvVideoActor(this, R.id.baselinelayout);
		
		registerViewGroup(mActor);
	}

}
