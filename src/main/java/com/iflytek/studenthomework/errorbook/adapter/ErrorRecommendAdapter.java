/*
 * Pages one ErrorRecommendFragment per ErrorRecommendBigBean, passing the page index and the bean.
 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only when
 * none exists yet for a position. A null list gives zero pages.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iflytek.studenthomework.errorbook.entity.ErrorRecommendBigBean;
import com.iflytek.studenthomework.errorbook.fragment.ErrorRecommendFragment;

import java.util.ArrayList;

public class ErrorRecommendAdapter extends FragmentPagerAdapter {

    private ArrayList<ErrorRecommendBigBean> dataList;

    public ErrorRecommendAdapter(FragmentManager fm, ArrayList<ErrorRecommendBigBean> dataList) {
        super(fm);
        this.dataList = dataList;
    }

    @Override
    public Fragment getItem(int position) {
        return ErrorRecommendFragment.newInstance(position, dataList.get(position));
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }


}
