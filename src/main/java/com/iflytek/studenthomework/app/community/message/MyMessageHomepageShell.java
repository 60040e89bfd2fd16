/*
 * Activity that shows the user's posts and replies as two ViewPager tabs under a title indicator.
 * onCreateShell sets the content view, the header and then the pager. addTabInfos must fill mTabs
 * before the adapter and the indicator are built from that same list. Page callbacks keep the
 * indicator in step: scroll offsets move it and a selection updates it and mCurrentTabId.
 * onDestroy drops the tabs, adapter and pager before the base class is destroyed.
 */
package com.iflytek.studenthomework.app.community.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.studenthomework.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
* 我的消息页面以viewpage显示
*/
public class MyMessageHomepageShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    /** 我的提问 */
    private static final int MYPost_TAB = 0;
    /** 我的回复 */
    private static final int REPLY_TAB = 1;

    protected TitleIndicator mIndicator;

    protected ViewPager mPager;
    private TextView mTitleView = null;

    protected int mCurrentTabId = MYPost_TAB;
    /** tab对应的信息 */
    protected ArrayList<TabInfo> mTabs = null;
    /** 适配器 */
    protected ComViewPagerAdapter mMyAdapter = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        // requestWindowFeature has to be called before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.homeworklist_main);

        initHead();

        initViewPage();
    }

    private void initHead() {
        mTitleView = (TextView) findViewById(R.id.center_title);
        mTitleView.setText("消息");
        findViewById(R.id.back).setOnClickListener(this);
        // The finish button from the shared header layout is hidden on this page.
        findViewById(R.id.finish).setVisibility(View.GONE);

    }

    private void initViewPage() {
        // Fills mTabs and returns the tab to open on, which is always the posts tab.
        mCurrentTabId = addTabInfos();

        mMyAdapter = new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs);

        mPager = (ViewPager) findViewById(R.id.pager);
        // With two tabs, a limit of one keeps both fragments alive, so switching tabs does not
        // rebuild either list.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mMyAdapter);
        mPager.addOnPageChangeListener(this);

        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        mIndicator.init(mCurrentTabId, mTabs, mPager);
        // Runs after the indicator is set up with the same position, so the pager and the
        // indicator start on the same tab.
        mPager.setCurrentItem(mCurrentTabId);
    }

    private int addTabInfos() {
        // The list is reused if present, so a second call would add the two tabs again.
        if (mTabs == null) {
            mTabs = new ArrayList<TabInfo>();
        }
        TabInfo all = new TabInfo(MYPost_TAB, getString(R.string.mypost), MyPostFragment.class);
        TabInfo focused = new TabInfo(REPLY_TAB, getString(R.string.reply), MyReplyFragment.class);

        mTabs.add(all);
        mTabs.add(focused);

        return MYPost_TAB;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The tabs are cleared before notifyDataSetChanged so the adapter sees an empty list, then
        // the adapter is detached from the pager.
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
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the page position and offset into an absolute scroll x. Example: width 1080,
        // margin 0, position 1, offset 200 gives 1280.
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);

    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        // Keeps the current tab in step with swipes as well as indicator taps.
        mCurrentTabId = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
