/*
 * Shows a score detail screen. onCreateShell reads a JSON string from the intent extra "data" and
 * parses it into ScoreDetailInfo and mDefeatCount. It then fills the header text views and builds
 * a three-tab ViewPager with a TitleIndicatorEx above it. Parsing has to run first, because
 * initHead and initViewPage both read the parsed fields. The pager callbacks keep the indicator in
 * step with scrolling and selection, and onDestroy drops the tab list, adapter and pager
 * references.
 */
package com.iflytek.studenthomework.scorequery;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.scorequery.model.TitleIndicatorEx;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScoreDetailShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener, View.OnClickListener {

	protected ViewPager mPager;
	protected TitleIndicatorEx mIndicator;

	/**
	 * Index of the page on screen: set to the starting tab during setup, then updated in
	 * onPageSelected.
	 */
	protected int mCurrentTabId = 0;
	protected ArrayList<TabInfo> mTabs = null;
	protected ComViewPagerAdapter mMyAdapter = null;
	protected ScoreDetailInfo mScoreDetailInfo = null;
	protected String mDefeatCount = null;

	private static final int REPORT_CARD_TAB = 0;
	private static final int REPORT_SCORE_TAB = 1;
	private static final int TEACHER_COMMENTS_TAB = 2;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grade_detail_main);
		parseDataInfo(getIntent().getStringExtra("data"));
		initHead();
		initViewPage();
	}

	private void parseDataInfo(String netResult) {
		if (mScoreDetailInfo == null) {
			mScoreDetailInfo = new ScoreDetailInfo();
		}
		// optString gives "" and optInt/optDouble give 0 for missing keys. If the JSON does not
		// parse, the defaults declared in ScoreDetailInfo stay.
		try {
			JSONObject data = new JSONObject(netResult);
			mScoreDetailInfo.mId = data.optString("id");
			mScoreDetailInfo.mTitle = data.optString("title");
			mScoreDetailInfo.mTotalScore = data.optInt("totalscore");
			mScoreDetailInfo.mClassLevel = data.optString("classlevel");
			mScoreDetailInfo.mGradeLevel = data.optString("gradelevel");
			// optDouble keeps any fraction before the value is stored as a float, so 89.5 stays
			// 89.5.
			mScoreDetailInfo.mClassTopScore = (float) data.optDouble("classtopscore", 0);
			mScoreDetailInfo.mClassAvgScore = (float) data.optDouble("classavgscore", 0);

			mDefeatCount = data.optString("defeatcount");
		} catch (Exception e) {

		}
	}

	private void initHead() {
		TextView titleView = (TextView) findViewById(R.id.center_title);
		TextView scoretitle = (TextView) findViewById(R.id.cjxq_title_tv);
		TextView totalscore = (TextView) findViewById(R.id.cjxq_total_tv);
		TextView classlevel = (TextView) findViewById(R.id.cjxq_classlevel_tv);
		TextView gradelevel = (TextView) findViewById(R.id.cjxq_gradelevel_tv);

		titleView.setText(getString(R.string.report_detail));
		scoretitle.setText(mScoreDetailInfo.mTitle);
		totalscore.setText(String.valueOf(mScoreDetailInfo.mTotalScore));

		// Text before the "/" gets size 32 and the first colour, and the slash onward gets size 20
		// and the second colour. For "3/45", "3" is large and "/45" is small; without a "/", the
		// whole text is large.
		SpannableString classtext = new SpannableString(mScoreDetailInfo.mClassLevel);
		int index1 = mScoreDetailInfo.mClassLevel.indexOf("/");
		int count1 = mScoreDetailInfo.mClassLevel.length();
		if (index1 < 0) index1 = count1;
		classtext.setSpan(new AbsoluteSizeSpan(32), 0, index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		classtext.setSpan(new AbsoluteSizeSpan(20), index1, count1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		classtext.setSpan(new ForegroundColorSpan(Color.parseColor("#E7423E")), 0, index1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		classtext.setSpan(new ForegroundColorSpan(Color.parseColor("#B18850")), index1, count1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		classlevel.setText(classtext);

		// Grade level text gets the same split styling as the class level text above: large red
		// before the "/", small brown from it onward.
		SpannableString gradetext = new SpannableString(mScoreDetailInfo.mGradeLevel);
		int index2 = mScoreDetailInfo.mGradeLevel.indexOf("/");
		int count2 = mScoreDetailInfo.mGradeLevel.length();
		if (index2 < 0) index2 = count2;
		gradetext.setSpan(new AbsoluteSizeSpan(32), 0, index2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		gradetext.setSpan(new AbsoluteSizeSpan(20), index2, count2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		gradetext.setSpan(new ForegroundColorSpan(Color.parseColor("#E7423E")), 0, index2,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		gradetext.setSpan(new ForegroundColorSpan(Color.parseColor("#B18850")), index2, count2,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		gradelevel.setText(gradetext);

		// The header's finish view is hidden, and the back view closes the screen through onClick.
		findViewById(R.id.finish).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);

	}

	private void initViewPage() {
		// addTabInfos always returns REPORT_CARD_TAB, so the pager and indicator both start on
		// index 0.
		mCurrentTabId = addTabInfos();
		mMyAdapter = new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Any value below 1 is raised to 1 by ViewPager, so one page on each side of the current
		// page stays created.
		mPager.setOffscreenPageLimit(0);
		mPager.setAdapter(mMyAdapter);
		mPager.setOnPageChangeListener(this);

		mIndicator = (TitleIndicatorEx) findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTabId, mTabs, mPager);

		mPager.setCurrentItem(mCurrentTabId);
	}

	private int addTabInfos() {
		if (mTabs == null) {
			mTabs = new ArrayList<TabInfo>();
		}
		TabInfo tabInfo_1 = new TabInfo(REPORT_CARD_TAB, getString(R.string.report_card), ReportCardItemActor.class);
		TabInfo tabInfo_2 = new TabInfo(REPORT_SCORE_TAB, getString(R.string.report_score), ReportScoreItemActor.class);
		TabInfo tabInfo_3 = new TabInfo(TEACHER_COMMENTS_TAB, getString(R.string.teacher_comment),
				TeacherCommentItemActor.class);

		// One Bundle serves all three tabs. Tabs 2 and 3 are handed it when it holds only
		// "examid", and the summary keys are put in before tab 1 gets it.
		Bundle mBundle = new Bundle();
		mBundle.putString("examid", mScoreDetailInfo.mId);

		tabInfo_2.createFragment().setArguments(mBundle);
		tabInfo_3.createFragment().setArguments(mBundle);
		mBundle.putString("defeatcount", mDefeatCount);
		mBundle.putFloat("topscore", mScoreDetailInfo.mClassTopScore);
		mBundle.putFloat("avgscore", mScoreDetailInfo.mClassAvgScore);
		mBundle.putString("title", mScoreDetailInfo.mTitle);
		tabInfo_1.createFragment().setArguments(mBundle);

		// The order of adds sets the page order, and it matches the tab ids 0, 1, 2.
		mTabs.add(tabInfo_1);
		mTabs.add(tabInfo_2);
		mTabs.add(tabInfo_3);
		return REPORT_CARD_TAB;
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// No messages are handled here, so false is returned for every one.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Runs in this order: the tab list is emptied, the adapter is notified, and the pager is
		// detached before super.onDestroy. After this, the pager callbacks below must not run,
		// since mPager and mIndicator are null.
		mTabs.clear();
		mTabs = null;
		mMyAdapter.notifyDataSetChanged();
		mMyAdapter = null;
		mPager.setAdapter(null);
		mPager = null;
		mIndicator = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The back key ends the screen the same way the header back view does.
		finish();
	}

	/**
	 * Holds the parsed exam fields. The empty-string defaults let initHead call indexOf and length
	 * even when parsing failed. Its private fields are reachable from the enclosing class because
	 * it is nested.
	 */
	class ScoreDetailInfo {
		private String mId = "";
		private String mTitle = "";
		private int mTotalScore = 0;
		private String mClassLevel = "";
		private String mGradeLevel = "";
		private float mClassTopScore = 0;
		private float mClassAvgScore = 0;
	}

	@Override
	public void onPageScrollStateChanged(int newState) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Converts the pager position to an absolute pixel offset. With width 1080, margin 0,
		// position 1 and offset 540, the indicator gets 1080*1+540 = 1620.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		mCurrentTabId = position;
	}
}
