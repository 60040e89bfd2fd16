/*
 * Shows the current student's level and experience header above a three-page pager of class,
 * school and country ranking pages. Its arguments carry the rank model and level list under the
 * keys "model" and "levels". onCreateView inflates the layout, and initView reads the arguments,
 * builds the tabs, binds the pager and indicator, and then fills the header through setData.
 * Page-change callbacks keep the TitleIndicator in step with the pager and track the current tab.
 * MyAdapter shares the tab list, so addTabInfo and addTabInfos change the pages by editing that
 * list and notifying the adapter.
 */
package com.iflytek.studenthomework.login.stuencouragesystem;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.studenthomework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生经验值排名
 * 
 */
public class StudentExperialValueFragment extends Fragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private String TAG = getClass().getName();
    private View view;
    private TextView mTvExperialvalue;
    protected ViewPager mPager;
    protected TitleIndicator mIndicator;
    public static final int SELFCLASS = 0;
    public static final int SELFSCHOOL = 1;
    public static final int WHOLECOUNTRY = 2;
    /**
     * Index of the selected page, set by supplyTabs and onPageSelected. mLastTab copies it once a
     * scroll settles.
     */
    protected int mCurrentTab = 0;
    protected int mLastTab = -1;
    protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    protected MyAdapter myAdapter = null;
    private TextView mStuTvRankValue;
    private TextView mTvValueLeft;
    private TextView mTvValueright;
    private TextView mTvValueAddLeft;
    private TextView mTvValueAddRight;
    private CircleProgressBar mCircleHeadimage;
    private UserRankModel model;
    private List<UserLevelInfo> datas;
    private View mViewPro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frgment_studentexperialvalue, container, false);
        initView();
        return view;
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = (UserRankModel) bundle.getSerializable("model");
            datas = (List<UserLevelInfo>) bundle.getSerializable("levels");
        }
        // 获取设置tab数据信息
        mTabs.clear();
        // The list is cleared first so tabs do not double if the view is rebuilt, because mTabs
        // lives as long as the fragment does.
        mCurrentTab = supplyTabs(mTabs);
        // The adapter holds mTabs itself, not a copy. It uses the child fragment manager so the
        // ranking pages belong to this fragment.
        myAdapter = new MyAdapter(getActivity(), getChildFragmentManager(), mTabs);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps one page on each side alive, so while the middle page is selected all three pages
        // are held.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(myAdapter);
        mPager.setOnPageChangeListener(this);
        mCircleHeadimage = (CircleProgressBar) view.findViewById(R.id.circle_headimage);
        mTvExperialvalue = (TextView) view.findViewById(R.id.tv_experialvalue);
        mStuTvRankValue = (TextView) view.findViewById(R.id.stu_tv_rank_value);
        mTvValueLeft = (TextView) view.findViewById(R.id.tv_value);
        mTvValueright = (TextView) view.findViewById(R.id.tv_valueright);
        mTvValueAddLeft = (TextView) view.findViewById(R.id.tv_value_add_left);
        mTvValueAddRight = (TextView) view.findViewById(R.id.tv_value_add_right);
        mViewPro = view.findViewById(R.id.view_pro);

        mIndicator = (TitleIndicator) view.findViewById(R.id.pagerindicator);
        // 初始化indicator的tab线区域宽度
        if (DeviceTools.isPad(getActivity())) {
            mIndicator.init(mCurrentTab, mTabs, mPager, 150f);
        } else {
            mIndicator.init(mCurrentTab, mTabs, mPager, 50f);
        }
        // Selects the page that supplyTabs chose, the class page, and records it as the settled
        // tab.
        mPager.setCurrentItem(mCurrentTab);
        mLastTab = mCurrentTab;

        setData();
    }

    private void setData() {
        // Without a model or a non-empty level list, the header keeps its layout defaults.
        if (model == null || datas == null || datas.size() == 0) {
            return;
        }

        // 获取当前用户的头像信息
        Glide.with(getActivity()).load(GlobalVariables.getCurrentUserInfo().getAvator()).dontAnimate()
            .error(R.drawable.user_avatar_default).into(mCircleHeadimage);

        mStuTvRankValue.setText(String.valueOf(model.getLevel()));
        mTvExperialvalue.setText("经验值: " + model.getExp());
        mTvValueLeft.setText(String.valueOf(model.getLevel()));
        // The right label shows the next level; for level 3 the labels read 3 and 4.
        mTvValueright.setText(String.valueOf(model.getLevel() + 1));
        // The view_pro view is shown only above level 1, so at level 1 it is hidden.
        mViewPro.setVisibility(model.getLevel() > 1 ? View.VISIBLE : View.GONE);

        int size = datas.size();
        // With exactly two entries, entries 0 and 1 are shown; with one, entry 0 on the left only.
        // Any other size shows entries 1 and 2, so the list must then hold at least three.
        if (size == 2) {
            mTvValueAddLeft.setText("(" + "   " + "经验值" + datas.get(0).getExp() + "   " + ")");
            mTvValueAddRight.setText("(" + "   " + "经验值" + datas.get(1).getExp() + "   " + ")");
        } else if (size == 1) {
            mTvValueAddLeft.setText("(" + "   " + "经验值" + datas.get(0).getExp() + "   " + ")");
        } else {
            mTvValueAddLeft.setText("(" + "   " + "经验值" + datas.get(1).getExp() + "   " + ")");
            mTvValueAddRight.setText("(" + "   " + "经验值" + datas.get(2).getExp() + "   " + ")");
        }
    }

    /**
     * Fills tabs in pager order (class, school, country), each with its tip badge off, and returns
     * the index to open first. Subclasses can override it to change the pages.
     */
    protected int supplyTabs(List<TabInfo> tabs) {
        TabInfo one = new TabInfo(SELFCLASS, "本班  ", SelfClassFragment.class);

        TabInfo two = new TabInfo(SELFSCHOOL, "本校  ", SelfSchoolFragment.class);

        TabInfo three = new TabInfo(WHOLECOUNTRY, "全国  ", WholeCountryFragment.class);

        one.hasTips = false;
        two.hasTips = false;
        three.hasTips = false;
        tabs.add(one);
        tabs.add(two);
        tabs.add(three);
        return SELFCLASS;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the page and offset into a pixel scroll. With a width of 1080, no margin,
        // position 1 and offset 200, the indicator gets (1080 + 0) * 1 + 200 = 1280.
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        mCurrentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    /***
     * 添加一个TabInfo页面
     * 
     * @param tab
     */
    public void addTabInfo(TabInfo tab) {
        // Appends to the list the adapter shares and notifies it, which rebuilds the pages through
        // getItemPosition.
        mTabs.add(tab);
        myAdapter.notifyDataSetChanged();
    }

    /***
     * 添加多个TabInfo页面
     * 
     * @param tabs
     */
    public void addTabInfos(ArrayList<TabInfo> tabs) {
        mTabs.addAll(tabs);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the tabs in order and returns the first one with the given id, or null when none
     * matches.
     */
    protected TabInfo getFragmentById(int tabId) {
        if (mTabs != null) {
            int n = mTabs.size();
            for (int i = 0; i < n; i++) {
                TabInfo tab = mTabs.get(i);
                if (tab.getId() == tabId) {
                    return tab;
                }
            }
            return null;
        }
        return null;
    }

    public TitleIndicator getIndicator() {
        return mIndicator;
    }

    @Override
    public void onClick(View v) {
       

    }

    /**
     * 
     * 分页效果适配器
     */
    public class MyAdapter extends FragmentPagerAdapter {

        Context context = null;
        ArrayList<TabInfo> tabs = null;

        public MyAdapter(Context context, FragmentManager fm, ArrayList<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty tab list.
            return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;
            if (tabs != null && pos < tabs.size()) {
                TabInfo tab = tabs.get(pos);
                if (tab == null) {
                    return null;
                }
                // Each page is created through its TabInfo and given an empty arguments bundle.
                fragment = tab.createFragment();
            }
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt after tabs are added.
            return FragmentPagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabInfo tab = tabs.get(position);
            // The superclass may return a fragment already held by the fragment manager instead of
            // calling getItem, so the TabInfo is pointed at whichever instance is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            tab.fragment = fragment;
            return fragment;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the tab list, adapter, pager and indicator, so addTabInfo, addTabInfos and the
        // page callbacks cannot be used after this.
        mTabs.clear();
        mTabs = null;
        myAdapter = null;
        mPager = null;
        mIndicator = null;
        super.onDestroy();
    }
}
