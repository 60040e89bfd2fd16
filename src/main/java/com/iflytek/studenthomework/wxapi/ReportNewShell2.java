/*
 * Hosts a two-tab screen for one homework, swapping a report fragment and a second fragment into
 * R.id.content when the header text views are tapped. Both fragments get the same workid and shwid
 * arguments, taken from the launching intent. initFragment runs from onCreateShell and creates
 * every fragment and view field that the click, result, load, close and destroy callbacks later
 * use. The report fragment is shown first. Activity results, load and close events and handler
 * unregistration go only to the report fragment.
 */
package com.iflytek.studenthomework.wxapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.webviewfragment.ExcellentStuFragment;
import com.iflytek.studenthomework.webviewfragment.ReportNewFragment2;

public class ReportNewShell2 extends FragmentBaseShellEx implements View.OnClickListener {
	private TextView mReportView;
	private TextView mMyAnswer;
	private FragmentManager mFm;
	private ReportNewFragment2 mReportFragmentMain;
	private ExcellentStuFragment mMyAnswerFrament;
	/**
	 * Time in milliseconds of the last onLoadShell call. Starting at 0 makes the first load always
	 * pass the 5000 ms check.
	 */
	private long mLastTime = 0;
	private String mWorkid;
	private String mShwid;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Requesting the no-title feature has to happen before setContentView adds content, so
		// these two calls keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolcontact_homepage);
		initFragment();
	}

	private void initFragment() {
		Intent intent = getIntent();
		mWorkid = intent.getStringExtra("workid");
		mShwid = intent.getStringExtra("shwid");
		mFm = getSupportFragmentManager();
		mReportFragmentMain = new ReportNewFragment2();
		mMyAnswerFrament = new ExcellentStuFragment();
		findViewById(R.id.back).setOnClickListener(this);
		RelativeLayout workDetailsRltv = (RelativeLayout) findViewById(R.id.work_details_rlt);
		mReportView = (TextView) findViewById(R.id.message_tv);
		mMyAnswer = (TextView) findViewById(R.id.notice_tv);
		mMyAnswer.setText("优秀作业");
		mReportView.setText("作业详情");

		// When LAN room info is present, the second tab is removed from the layout, so its click
		// handler cannot fire and only the report fragment is reachable.
		if (GlobalVariables.getLanRoomInfo() != null) {
			mMyAnswer.setVisibility(View.GONE);
		} else {
			mMyAnswer.setVisibility(View.VISIBLE);
		}
		// One bundle is shared by both fragments, so both always see the same workid and shwid
		// values.
		Bundle bundle = new Bundle();
		bundle.putString("workid", mWorkid);
		bundle.putString("shwid", mShwid);
		mReportFragmentMain.setArguments(bundle);
		mMyAnswerFrament.setArguments(bundle);
		mMyAnswer.setOnClickListener(this);
		mReportView.setOnClickListener(this);
		// The report fragment is the initial content, and the same two fragment instances are
		// reused on every tab switch.
		mFm.beginTransaction().replace(R.id.content, mReportFragmentMain).commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the report fragment, even while the other fragment is
		// displayed.
		mReportFragmentMain.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_tv://优秀作业
			checkmyAnswer();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.message_tv:
			checkreport();
			break;
		}
	}

	private void checkmyAnswer() {
		// The tapped tab gets head_bg_color text on white and the other tab gets white text on
		// head_bg_color. checkreport applies the mirror image of this pairing.
		mReportView.setTextColor(Color.parseColor("#ffffff"));
		mReportView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
		mMyAnswer.setTextColor(getResources().getColor(R.color.head_bg_color));
		mMyAnswer.setBackgroundColor(Color.parseColor("#ffffff"));
		mFm.beginTransaction().replace(R.id.content, mMyAnswerFrament).commit();
	}

	private void checkreport() {
		mMyAnswer.setTextColor(Color.parseColor("#ffffff"));
		mMyAnswer.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
		mReportView.setTextColor(getResources().getColor(R.color.head_bg_color));
		mReportView.setBackgroundColor(Color.parseColor("#ffffff"));
		mFm.beginTransaction().replace(R.id.content, mReportFragmentMain).commit();
	}

	@Override
	public void onLoadShell() {
		// The report reloads only if more than 5 s have passed since the previous call, and the
		// timestamp is updated even when the reload is skipped. For example, calls at 10000, 13000
		// and 17000 ms load only at 10000, because each later gap (3000, then 4000) is under 5000.
		if (System.currentTimeMillis() - mLastTime > 5000) {
			mReportFragmentMain.onLoadView();
		}
		mLastTime = System.currentTimeMillis();
	}

	@Override
	public void onCloseShell() {
		mReportFragmentMain.onCloseView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and releases the report fragment's handler registration,
		// which no other method here undoes.
		mReportFragmentMain.unRegisterIHandler();
	}
}
