/*
 * Shows the score-report screen: the layout is inflated, the title bar is set up, and a
 * HomeworkReportFragment is placed into the fragment_content container. The back button closes the
 * activity, and the finish button from the shared header is hidden because this screen has no
 * confirm action.
 */
package com.iflytek.studenthomework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.homeworklist.HomeworkReportFragment;

/**
 * 成绩单
 */
public class ReportListShell extends FragmentBaseShellEx implements View.OnClickListener
{
	@Override
	public void onCreateShell(Bundle savedInstanceState)
	{
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.reportlist);

		initView();

		// A new fragment is created on each onCreateShell call. Using replace rather than add
		// means any fragment already in fragment_content is swapped out instead of stacked on top
		// of it.
		Fragment finishFragment = new HomeworkReportFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction tr = manager.beginTransaction();
		tr.replace(R.id.fragment_content, finishFragment);
		tr.commit();
	}

	private void initView()
	{
		// Center标题
		TextView title = (TextView) findViewById(R.id.center_title);
		title.setText(R.string.score_report);

		// 返回按钮
		findViewById(R.id.back).setOnClickListener(this);

		// The reportlist layout includes a finish control that this screen never uses, so it is
		// removed from the layout with GONE.
		findViewById(R.id.finish).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.back:
			finish();

			break;
		default:
			break;
		}
	}
}
