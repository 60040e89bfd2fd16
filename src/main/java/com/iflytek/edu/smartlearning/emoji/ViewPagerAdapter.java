/*
 * A pager adapter whose pages are the given views themselves. Each view is added to the pager when
 * needed and returned as its own key, so isViewFromObject is an identity check. The view is
 * removed again when its page is destroyed.
 */
package com.iflytek.edu.smartlearning.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are plain views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The list is kept, not copied; changes to it must be followed by notifyDataSetChanged.
     */
    private List<? extends View> mViews;

    public ViewPagerAdapter(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so each view may appear at most once in the list.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
