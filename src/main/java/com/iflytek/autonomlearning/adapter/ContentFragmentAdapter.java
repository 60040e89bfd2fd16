/*
 * Pager adapter over a fragment list supplied by the caller; each position indexes straight into
 * the list.
 */
package com.iflytek.autonomlearning.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the forest battle's card stack, one fragment per question.
 */
public class ContentFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied, so after changing it the caller should call
        // notifyDataSetChanged.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
