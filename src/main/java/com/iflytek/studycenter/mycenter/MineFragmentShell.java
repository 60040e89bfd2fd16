/*
 * Builds a tabbed pager whose pages and tab labels live in two parallel lists, filled in the same
 * order so that index i of one always matches index i of the other. The collection page and its
 * tab are added only for non-tourists, so for a tourist the bought tab is index 0 rather than 1.
 * Tab clicks move the pager by looking the tab up in mTabs, and page changes feed back through
 * selectTab, keeping the highlighted tab and the shown page in step.
 */
package com.iflytek.studycenter.mycenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studycenter.MicroLecturesFragment;
import com.iflytek.studycenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的微课: collected, bought and downloaded lectures, one tab each. Tourists have no collection.
 */
public class MineFragmentShell extends FragmentBaseShellEx implements View.OnClickListener {

    private ViewPager mPager;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private List<TextView> mTabs = new ArrayList<TextView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_studycenter);
        findViewById(R.id.fh).setOnClickListener(this);
        // A missing extra counts as a regular user, so the collection tab appears unless the
        // caller passes true.
        boolean isFromTourist = getIntent().getBooleanExtra("isFromTourist", false);
        TextView collect = (TextView) findViewById(R.id.tab_collect);
        if (isFromTourist) {
            collect.setVisibility(View.GONE);
        } else {
            mFragments.add(MicroLecturesFragment.newInstance(MicroLecturesFragment.MicroLecturesType.myCollectList, true));
            mTabs.add(collect);
        }
        mFragments.add(new PurchasedMcvListFragment());
        mTabs.add((TextView) findViewById(R.id.tab_bought));
        mFragments.add(new DownLoadMcvFragment());
        mTabs.add((TextView) findViewById(R.id.tab_download));
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps every page alive off screen (limit 3, or 2 for a tourist), so switching tabs never
        // destroys a page's view.
        mPager.setOffscreenPageLimit(mFragments.size());
        // FragmentPagerAdapter keeps the fragments it has already added, so mFragments supplies
        // each page only the first time it is needed.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Setting the adapter does not fire onPageSelected for the starting page, so the first tab
        // is highlighted by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fh) {
            finish();
            return;
        }
        // indexOf compares the views by identity here; the back button is not in mTabs, so any
        // other view gives -1 and is ignored.
        int index = mTabs.indexOf(v);
        if (index > -1) {
            mPager.setCurrentItem(index);
        }
    }
}
