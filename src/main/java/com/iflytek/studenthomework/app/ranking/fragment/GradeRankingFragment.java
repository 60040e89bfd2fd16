/*
 * Shows a four-tab ranking pager (day, week, month and all-time, in that order) whose tab ids
 * double as page positions. The tab list is built once the activity exists, then shared by the
 * pager adapter and the title indicator. Pager callbacks keep the indicator's underline and
 * highlighted title in step with swipes, and record the selected position in mCurrentTabId.
 */
package com.iflytek.studenthomework.app.ranking.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.ranking.AllRanking;
import com.iflytek.studenthomework.app.ranking.DayRanking;
import com.iflytek.studenthomework.app.ranking.MonthRanking;
import com.iflytek.studenthomework.app.ranking.WeekRanking;

import java.util.ArrayList;

/**
 * 班级排名页面
 */

public class GradeRankingFragment extends Fragment implements
        ViewPager.OnPageChangeListener {

    /**
     * 日榜
     */
    private static final int DAY_TAB = 0;
    /**
     * 周榜
     */
    private static final int WEEK_TAB = 1;
    /**
     * 月榜
     */
    private static final int MONTH_TAB = 2;
    /**
     * 总榜
     */
    private static final int ALL_TAB = 3;

    private View mRootView;

    private TextView mTitleView = null;

    /**
     * 当前选中的Tab项
     */
    protected int mCurrentTabId = DAY_TAB;

    /**
     * Tab信息列表
     */
    protected ArrayList<TabInfo> mTabs = null;

    /**
     * Viewpager 适配器
     */
    protected ComViewPagerAdapter mMyAdapter = null;
    /**
     * Viewpager view
     */
    protected ViewPager mPager;
    protected TitleIndicator mIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is only inflated here; wiring waits for onActivityCreated, which reads
        // mRootView and needs a non-null activity for the adapter.
        mRootView = inflater.inflate(R.layout.fragment_grade_ranking, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewPage();
    }

    private void initViewPage() {
        // addTabInfos fills mTabs before the adapter and indicator read it, and its return value
        // (always DAY_TAB, 0) becomes the initially selected page.
        mCurrentTabId = addTabInfos();
        if (getActivity() != null) {
            mMyAdapter = new ComViewPagerAdapter(getActivity(),
                    getChildFragmentManager(), mTabs);
            mPager = (ViewPager) mRootView.findViewById(R.id.pager);
            // 设置预加载页面
            mPager.setOffscreenPageLimit(1);
            mPager.setAdapter(mMyAdapter);
            mPager.addOnPageChangeListener(this);
            mIndicator = (TitleIndicator) mRootView.findViewById(R.id.pagerindicator);
            // The indicator gets the same list and pager, so its titles line up one-to-one with
            // the pages by index.
            mIndicator.init(mCurrentTabId, mTabs, mPager);

            mPager.setCurrentItem(mCurrentTabId);
        }

    }

    /**
     * 添加分页信息
     *
     */
    private int addTabInfos() {
        // 定义当前选中的Tab
        int tab = DAY_TAB;

        if (mTabs == null) {
            mTabs = new ArrayList<TabInfo>();
        }
        // Clearing first means a second call rebuilds exactly four entries instead of appending
        // duplicates.
        mTabs.clear();

        TabInfo day = new TabInfo(DAY_TAB, getString(R.string.ranking_day),
                DayRanking.class);
        TabInfo week = new TabInfo(WEEK_TAB, getString(R.string.ranking_week),
                WeekRanking.class);
        TabInfo month = new TabInfo(MONTH_TAB,
                getString(R.string.ranking_month), MonthRanking.class);
        TabInfo all = new TabInfo(ALL_TAB, getString(R.string.ranking_all),
                AllRanking.class);

        // Insertion order must match the id constants (0 to 3), because the pager position, the
        // tab id and the list index are used interchangeably.
        mTabs.add(day);
        mTabs.add(week);
        mTabs.add(month);
        mTabs.add(all);

        return tab;
    }

    @Override
    public void onDestroy() {
        mTabs.clear();
        mTabs = null;
        mMyAdapter = null;
        mPager = null;
        mIndicator = null;
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // The pager reports a page index plus a pixel offset; the indicator needs one absolute
        // scroll distance. Example: width 1080, margin 0, position 1, offset 540 gives (1080 + 0)
        // * 1 + 540 = 1620.
        mIndicator
                .onScrolled((mPager.getWidth() + mPager.getPageMargin())
                        * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        mCurrentTabId = position;
    }

}
