/*
 * Activity that shows the search layout and places a new SearchFragment into its list container
 * each time onCreate runs.
 */
package com.iflytek.studycenter.mycenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studycenter.R;

public class SearchMcvShell extends FragmentBaseShellEx
{
	@SuppressLint("Recycle")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_mcv_activity);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SearchFragment mcvFragment = new SearchFragment();
		// The fragment is tagged "content", so it can be looked up through the fragment manager.
		ft.add(R.id.mcv_list_fragment, mcvFragment, "content");
		ft.commit();
	}

}
