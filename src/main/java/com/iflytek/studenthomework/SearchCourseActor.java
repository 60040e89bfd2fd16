/*
 * Activity shell that hosts a single SearchFragment in the mcv_list_fragment container under the
 * tag "content". It handles no messages and returns false for each one.
 */
package com.iflytek.studenthomework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

public class SearchCourseActor extends FragmentBaseShellEx
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_mcv_activity);
		FragmentManager fm = getSupportFragmentManager();
		// When the activity is recreated, the fragment manager restores the tagged fragment, so
		// this check stops a second copy from being added.
		if (fm.findFragmentByTag("content") == null)
		{
			FragmentTransaction ft = fm.beginTransaction();
			SearchFragment mcvFragment = new SearchFragment();
			ft.add(R.id.mcv_list_fragment, mcvFragment, "content");
			ft.commit();
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj)
	{
		return false;
	}	
}
