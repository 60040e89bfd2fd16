/*
 * Shows a three-tab pager screen with a back button and an avatar image. onCreateShell sets the
 * layout, then builds the tab list, adapter, pager and title indicator, and opens the first tab.
 * The page-change callbacks keep the indicator and mCurrentTabId in step with swipes. onDestroy
 * tears down the tab list, adapter and pager built in initViewPage, so it relies on onCreateShell
 * having run first.
 */
package com.iflytek.studenthomework.app.community.personage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.community.message.MyPostFragment;
import com.iflytek.studenthomework.app.community.message.MyReplyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PersonageHomepageShell extends FragmentBaseShellEx implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Bundle key under which a student id string is put into a tab fragment's arguments.
	 */
	public static final String STUDENT_ID = "studentid";
	/**
	 * Tab ids, which also match the pager positions because addTabInfos adds the tabs in this
	 * order.
	 */
	private static final int MYPost_TAB = 0;
	private static final int REPLY_TAB = 1;
	private static final int VISIT_TAB = 2;
	protected TitleIndicator mIndicator;
	/**
	 * Index of the page currently shown; it starts at the first tab and is updated in
	 * onPageSelected.
	 */
	protected int mCurrentTabId = MYPost_TAB;
	protected ArrayList<TabInfo> mTabs = null;
	protected ComViewPagerAdapter mMyAdapter = null;
	protected ViewPager mPager;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Android requires window features to be requested before content is added, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_homepage);
		initViewPage();
		initTitleView();
	}

	private void initTitleView() {
		findViewById(R.id.back).setOnClickListener(this);
		CircleProgressBar avator = (CircleProgressBar) findViewById(R.id.avator_menu);
		HomeworkImageLoader.getInstance().displayImage("http://img5q.duitang.com/uploads/item/201506/29/20150629222217_mz5RF.jpeg", avator, null, null);
	}

	private void initViewPage() {
		// addTabInfos must fill mTabs before the adapter and indicator read it; its return value,
		// 0, becomes the starting tab.
		mCurrentTabId = addTabInfos();
		mMyAdapter = new ComViewPagerAdapter(PersonageHomepageShell.this,
				getSupportFragmentManager(), mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page alive on each side of the current one, so from the middle tab all three
		// fragments stay created.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(mMyAdapter);
		mPager.addOnPageChangeListener(this);

		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// The indicator is bound to the same tab list and pager, and it starts at the same index
		// the pager is then set to.
		mIndicator.init(mCurrentTabId, mTabs, mPager);
		mPager.setCurrentItem(mCurrentTabId);
	}

	/**
	 * The list is created only if it is missing, so a second call would append a duplicate set of
	 * three tabs.
	 */
	private int addTabInfos() {
		if (mTabs == null) {
			mTabs = new ArrayList<TabInfo>();
		}
		TabInfo mypost = new TabInfo(MYPost_TAB, "123", MyPostFragment.class);
		TabInfo reply = new TabInfo(REPLY_TAB, "456", MyReplyFragment.class);
		TabInfo visit = new TabInfo(VISIT_TAB, "789", VisitFragment.class);
		// Only the post tab's fragment gets an argument bundle, with STUDENT_ID mapped to an empty
		// string.
		Bundle data = new Bundle();
		data.putString(PersonageHomepageShell.STUDENT_ID, "");
		mypost.createFragment().setArguments(data);
		mTabs.add(mypost);
		mTabs.add(reply);
		mTabs.add(visit);
		return 0;
	}
	
	@Override
	public void onDestroy() {
		// Empties the tab list, notifies the adapter, detaches the adapter from the pager, and
		// drops each reference before the base class runs its own teardown.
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
		// Finishes directly rather than calling the base implementation.
		this.finish();
	}

	@Override
	public void onResume() {
        super.onResume();     
        MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
        super.onPause();   
        MobclickAgent.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Turns the page index and pixel offset into one absolute offset, where each page spans
		// the pager width plus its margin; for example, width 1080, margin 0, position 1 and
		// offset 200 give 1280.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin())
				* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the indicator highlight to the new page and records it as current.
		mIndicator.onSwitched(position);
		mCurrentTabId = position;
	}

	@Override
	public void onClick(View v) {
		 // Only the back view is handled; any other id falls through without action.
		 switch (v.getId()) {
		 case R.id.back:
			 finish();
			 break;
		 default:
		 break;
		 }
	}
}
