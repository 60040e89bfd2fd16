/*
 * Gives a pager one fragment per tab. getItem asks the TabInfo at that position to build its
 * fragment, and instantiateItem writes back into the same TabInfo whichever fragment the pager
 * actually shows, so each tab can reach its live page.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.models.TabInfo;

import java.util.List;

/**
 * Pages of a tabbed screen: one fragment per TabInfo.
 */
public class ComViewPagerAdapter extends FragmentPagerAdapter {

    private final List<TabInfo> mTabs;

    public ComViewPagerAdapter(Context context, FragmentManager fm, List<TabInfo> tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabs.get(position).createFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds for this
        // position instead of calling getItem, which is why the fragment is recorded here rather
        // than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mTabs.get(position).fragment = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabs == null ? 0 : mTabs.size();
    }
}
