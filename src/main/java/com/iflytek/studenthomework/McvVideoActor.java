/*
 * View wrapper with layout id 0 and empty load, close and release hooks; McvVideoShell registers
 * it inside its base layout.
 */
package com.iflytek.studenthomework;

import android.content.Context;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;

public class McvVideoActor extends BaseViewWrapper
{
	
	public McvVideoActor(Context context, int parentViewId)
	{
		super(context, parentViewId);
	}

	@Override
	public int getLayoutId()
	{
		return 0;
	}

	@Override
	public void onLoadView()
	{
	}

	@Override
	public void onCloseView()
	{
	}

	@Override
	public void onReleaseView()
	{
	}

}
