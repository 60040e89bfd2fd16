/*
 * Activity shell that shows the collection list by adding one CollectFragment into the search
 * layout's mcv_list_fragment container, tagged "content"; it consumes no framework messages,
 * because handleMessage always returns false.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

/**
 * 
 *	收藏列表Shell
 */
public class CollectCourseActor extends FragmentBaseShellEx {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_mcv_activity);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CollectFragment mcvFragment = new CollectFragment();
		// The layout must already be set, because the fragment is added to a container id that
		// lives inside it.
		ft.add(R.id.mcv_list_fragment, mcvFragment, "content");
		ft.commit();
	}

	@Override
	public boolean handleMessage(Context context, int msgId, Object param) {
		return false;
	}
}
