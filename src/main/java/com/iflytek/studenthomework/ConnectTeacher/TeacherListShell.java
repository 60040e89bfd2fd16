/*
 * Hosts two teacher lists on one screen with two tabs: the student's own teachers
 * (TeacherListFragment, shown first) and all teachers (AllTeacherListFragment). Both fragments are
 * created once and swapped into R.id.content with replace, so switching back reuses the same
 * instance. As a result TeacherListFragment keeps its view and does not reload. The back button
 * finishes the activity, and the report button opens HistoryForOnlineTeacherShell.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.R;

/**
 * 我的老师和所有老师的
 */

public class TeacherListShell  extends FragmentBaseShellEx implements View.OnClickListener{

    private FragmentManager mFm;
    private TeacherListFragment mTeacherListFragment;
    private AllTeacherListFragment mAllTeacherListFragment;
    private TextView mMyteacher;
    private TextView mAllteacher;
    private TextView mHistory;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connectteacherlist_homepage);
        initFragment();
    }

    private void initFragment() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        mMyteacher = (TextView) findViewById(R.id.message_tv);
        mMyteacher.setOnClickListener(this);
        mAllteacher = (TextView) findViewById(R.id.notice_tv);
        mAllteacher.setOnClickListener(this);
        mTeacherListFragment = new TeacherListFragment();
        mAllTeacherListFragment = new AllTeacherListFragment();
        mFm = getSupportFragmentManager();
        // The own-teachers list is the initial tab.
        mFm.beginTransaction().replace(R.id.content, mTeacherListFragment).commit();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_tv:
                showAllTeacherList();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.message_tv:
                showMyTeacherList();
                break;
            case R.id.report:
                Intent intent = new Intent();
                intent.setClass(this, HistoryForOnlineTeacherShell.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * The tab being opened gets the white background with head_bg_color text, and the other tab
     * turns blue with white text. showMyTeacherList mirrors this for the other tab.
     */
    private void showAllTeacherList(){
        mMyteacher.setTextColor(Color.parseColor("#ffffff"));
        mMyteacher.setBackgroundResource(R.drawable.left_half_round_blue_button);
        mAllteacher.setTextColor(getResources().getColor(R.color.head_bg_color));
        mAllteacher.setBackgroundResource(R.drawable.right_half_round_white_button);
        mFm.beginTransaction().replace(R.id.content, mAllTeacherListFragment).commit();
    }
    private void showMyTeacherList(){
        mAllteacher.setTextColor(Color.parseColor("#ffffff"));
        mAllteacher.setBackgroundResource(R.drawable.right_half_round_blue_button);
        mMyteacher.setTextColor(getResources().getColor(R.color.head_bg_color));
        mMyteacher.setBackgroundResource(R.drawable.left_half_round_white_button);
        mFm.beginTransaction().replace(R.id.content, mTeacherListFragment).commit();
    }


}
