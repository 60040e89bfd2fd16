/*
 * Shows the teacher recommendation list as a ViewPager of three tabs (all, focused, unfocused),
 * each backed by its own fragment class and kept in step with a TitleIndicator. onCreateShell
 * builds the header first and then the pager. Inside, addTabInfos must fill mTabs before the
 * adapter and indicator are built from it. Pager callbacks drive the indicator's scroll offset and
 * selected tab, and the header button swaps this screen for the search screen. onDestroy then
 * tears down the tab list, adapter and pager in that order.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

import java.util.ArrayList;

/**
 * Description: 老师推荐模块
 */
public class TeacherRecomendShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private TextView mTitleView = null;
	private Button mSubjectBtn = null;
    protected TitleIndicator mIndicator;
    protected ViewPager mPager;
   
    /**
     * ALL_TAB is a compile-time constant, so using it before its declaration is valid;
     * onPageSelected keeps this field current.
     */
    protected int mCurrentTabId = ALL_TAB;
    protected ArrayList<TabInfo> mTabs = null;	
    protected ComViewPagerAdapter mMyAdapter = null;
    
    private static final int ALL_TAB = 0;
    private static final int FOCUSED_TAB = 1; //已关注
	private static final int UNFOCUSE_TAB = 2; //未关注
	
	public static final String TEA_BASE_INFO = "tea_base_info";
    
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示界面title
		setContentView(R.layout.homeworklist_main);
		initHead();
		initViewPage();
	}
	
	private void initHead() {
		mTitleView = (TextView) findViewById(R.id.center_title);
		mTitleView.setText(getString(R.string.teacher_recommend));
		mSubjectBtn = (Button) findViewById(R.id.finish);
		mSubjectBtn.setText(getString(R.string.search));
		mSubjectBtn.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}
	
	private void initViewPage() {
		mCurrentTabId = addTabInfos();
		mMyAdapter = new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs);		
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current one alive, so while the middle tab is shown
		// all three fragments are held.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(mMyAdapter);		
		mPager.setOnPageChangeListener(this);		
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTabId, mTabs, mPager);		
		mPager.setCurrentItem(mCurrentTabId);	
	}
	
	/**
	 * Appends the three tabs in index order, so each TabInfo id equals its pager position; a
	 * second call would append duplicates. The return value is the tab to open first.
	 */
	private int addTabInfos() {
		if (mTabs == null) {
			mTabs = new ArrayList<TabInfo>();
		}	
			TabInfo all = new TabInfo(ALL_TAB, getString(R.string.tea_all),
				All_Teacher.class);
		TabInfo focused = new TabInfo(FOCUSED_TAB, getString(R.string.tea_focused),
				Focused_Teacher.class);
		TabInfo unfocuse = new TabInfo(UNFOCUSE_TAB, getString(R.string.tea_unfocuse),
				Unfocuse_Teacher.class);
		mTabs.add(all);	
		mTabs.add(focused);
		mTabs.add(unfocuse);
		return ALL_TAB;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			   Intent stuhw=new Intent(NetworkUtils.getApplicationContext(), TeacherRecomendSearch.class);//跳转搜索界面
			   // The intent is started from the application context, which is not an Activity, so
			   // FLAG_ACTIVITY_NEW_TASK is needed; this screen then closes, and
			   // TeacherRecomendSearch reopens it on back.
			   stuhw.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   NetworkUtils.getApplicationContext().startActivity(stuhw);
			   finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// Reports that no message is handled here.
		return false;
	}
	
	@Override
	public void onDestroy() {
		// The tabs are cleared and the adapter notified before the adapter is detached from the
		// pager and every reference is dropped.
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
		// Closes without calling super, so the base class's back handling is skipped.
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Turns page index plus in-page offset into a total pixel offset: with a 1080 px pager, no
		// margin, position 1 and 200 px scrolled, the indicator gets (1080+0)*1+200 = 1280.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position
				+ positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
	     mIndicator.onSwitched(position);
	     mCurrentTabId = position;
	}
}
