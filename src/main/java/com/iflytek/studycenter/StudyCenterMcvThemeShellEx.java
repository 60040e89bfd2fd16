/*
 * Lecture theme page that builds its four tabs (item list, introduction, reviews, recommendations)
 * and starts the purchase of the whole set. addTabInfos gives each tab's fragment the same
 * argument bundle and passes the page handler to the list fragment. buyAllMcv opens
 * StudyCenterMcvPayShell with the lecture's details and no small-item id.
 */
package com.iflytek.studycenter;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.studycenter.fragment.McvThemeEvaluateFragment;
import com.iflytek.commonlibrary.studycenter.McvThemeListFragment;
import com.iflytek.commonlibrary.studycenter.StudyCenterMcvThemeShell;
import com.iflytek.studycenter.fragment.McvThemeIntroduceFragmentEx;
import com.iflytek.studycenter.fragment.McvThemeListFragmentEx;
import com.iflytek.studycenter.fragment.McvThemeRecommendFragment;

import java.util.ArrayList;

/**
 * 主题信息页面框架
 */
public class StudyCenterMcvThemeShellEx extends StudyCenterMcvThemeShell {
    @Override
    protected int addTabInfos() {
        // The list is created only when the base class has not yet made it; tabs are appended
        // after anything already there.
        if (mTabs == null) {
            mTabs = new ArrayList<TabInfo>();
        }

        TabInfo themelist = new TabInfo(0, "微课列表", McvThemeListFragmentEx.class);
        TabInfo introduce = new TabInfo(1, "课程介绍", McvThemeIntroduceFragmentEx.class);
        TabInfo evaluate = new TabInfo(2, "课程评价", McvThemeEvaluateFragment.class);
        TabInfo recommend = new TabInfo(3, "相关推荐", McvThemeRecommendFragment.class);

        // One bundle carries the lecture, sort order, teacher and role flag to every tab.
        Bundle data = new Bundle();
        data.putParcelable("lecture", mInfo);
        data.putInt("orderType", mOrderType);
        data.putParcelable("teacher", mTeacherModel);
        data.putBoolean("isteacher",isTeacher);

        themelist.createFragment().setArguments(data);
        introduce.createFragment().setArguments(data);
        evaluate.createFragment().setArguments(data);
        recommend.createFragment().setArguments(data);

        ((McvThemeListFragment) themelist.createFragment()).setHalder(mHandler);

        // Insertion order matches the tab indexes 0 to 3 given above.
        mTabs.add(themelist);
        mTabs.add(introduce);
        mTabs.add(evaluate);
        mTabs.add(recommend);

        return 0;
    }

    @Override
    protected void buyAllMcv() {
        // No "mcv_sid" is sent, so the pay screen reports "issmall" as false and pays for the
        // whole lecture.
        Intent intent = new Intent(this, StudyCenterMcvPayShell.class);
        intent.putExtra("thumburl", mInfo.getThumbnail());
        intent.putExtra("mcv_btitle", mInfo.getTitle());
        intent.putExtra("need_money", mInfo.getPrice());
        intent.putExtra("mcv_bid", mInfo.getId());
        // Request code 200 identifies this purchase when the pay screen returns its 200 result.
        startActivityForResult(intent, 200);
    }
}
