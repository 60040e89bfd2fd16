/*
 * Activity shell locked to landscape. It sets a base layout and registers a CameraGuidanceActor
 * bound to that layout's baselinelayout container, where the guidance pages are shown.
 */
package com.iflytek.studenthomework.camera.guidance;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class CameraGuidanceShell extends BaseShellEx{
	
    private CameraGuidanceActor mActor;	
    
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		
		super.onCreateShell(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
		
		setContentView(R.layout.baselinelayout);

		mActor = new CameraGuidanceActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}
}
