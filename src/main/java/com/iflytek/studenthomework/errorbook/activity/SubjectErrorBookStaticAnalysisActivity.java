/*
 * Shows one tab per subject bank from the list handed over in the intent. Each tab is a ViewPager
 * page holding an analysis fragment created with that bank's code. setupViewPager runs before the
 * tab loop, so the pager already has its adapter when setupWithViewPager links the two. The inner
 * adapter keeps fragments and titles in two parallel lists, filled in the same order.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.fragment.SubjectErrorAnalysisFragment;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 各科错题分析
 */
public class SubjectErrorBookStaticAnalysisActivity extends ZYPTBaseActivity {
    public static final String EXTRA_SUBJECT_LIST = "subject_list";

    private BaseViewPagerFragmentAdapter mBaseViewPagerFragmentAdapter;

    protected ViewPager mPager;

    private ArrayList<UserStatisticsInfoModel.DataBean.BankBean> mList;

    private TabLayout mTabLayout;

    /**
     * 各科错题分析
     *
     * @param activity
     */
    public static void start(Activity activity, ArrayList<UserStatisticsInfoModel.DataBean.BankBean> list) {
        Intent intent = new Intent(activity, SubjectErrorBookStaticAnalysisActivity.class);
        // Read back with getParcelableArrayListExtra under the same key in handleIntent.
        intent.putExtra(EXTRA_SUBJECT_LIST, list);
        activity.startActivity(intent);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseHeaderView headerView = new BaseHeaderView(this, parent);
        headerView.getHeaderView().setBackgroundColor(Color.parseColor("#465178"));
        headerView.setTitle("错题统计");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_errorbook_static_analysis;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Holds the banks in display order; initUI uses it directly for both the pages and the
        // tabs.
        mList = intent.getParcelableArrayListExtra(EXTRA_SUBJECT_LIST);
    }

    @Override
    protected void initUI() {
        mTabLayout =(TabLayout) findViewById(R.id.tab_layout);
        mPager = (ViewPager) findViewById(R.id.pager);
        // Must come first: the adapter has to be set before the TabLayout is linked to the pager.
        setupViewPager();
        int size = mList.size();
        // One tab per bank, titled with the bank name.
        for(int i=0;i<size;i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mList.get(i).getBankname()));
        }
        // Once linked, the tab row follows the adapter's page titles, which are the same bank
        // names in the same order.
        mTabLayout.setupWithViewPager(mPager);
    }

    private void setupViewPager() {
        mBaseViewPagerFragmentAdapter = new BaseViewPagerFragmentAdapter(getSupportFragmentManager());
        int size = mList.size();
        for(int i=0;i<size;i++) {
            UserStatisticsInfoModel.DataBean.BankBean bankBean = mList.get(i);
            // Each page's fragment is built from the bank code, and its title is the bank name;
            // list index equals page index.
            mBaseViewPagerFragmentAdapter.addFragment(SubjectErrorAnalysisFragment.newInstance(bankBean.getBankcode()),bankBean.getBankname());
        }

        mPager.setAdapter(mBaseViewPagerFragmentAdapter);
    }

    public class BaseViewPagerFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Index i here always pairs with index i in mFragmentTitles, because addFragment appends
         * to both.
         */
        private final List<Fragment> mFragments = new ArrayList<>();

        private final List<String> mFragmentTitles = new ArrayList<>();

        public BaseViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for that position is already
            // held by the manager.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab text when the TabLayout is linked to the pager.
            return mFragmentTitles.get(position);
        }
    }
}
