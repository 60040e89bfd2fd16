/*
 * Hosts a homework-report screen. It reads the "shwid" extra from the launching Intent and passes
 * it in one shared Bundle to a CnReportNewFragment and an ExcellentStuFragment, then shows the
 * report fragment in R.id.content. The onClick cases for the two header labels swap which fragment
 * fills that container and recolour the labels to mark the active one. The FragmentBaseShellEx
 * hooks are forwarded to the report fragment: loads are limited by a five-second gap, and close,
 * activity results and destruction are passed on.
 */
package com.iflytek.studenthomework.reportdetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.webviewfragment.ExcellentStuFragment;

/**
 * 作业报告
 */
public class CnReportNewShell extends FragmentBaseShellEx implements View.OnClickListener {
    private CnReportNewFragment mReportFragmentMain;
    private ExcellentStuFragment mMyAnswerFrament;

    private FragmentManager mFm;
    private TextView mMyAnswer;
    private TextView mReportView;
    private long mLastTime = 0;//上次加载时间
    private String mShwid;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schoolcontact_homepage);
        initFragment();
    }

    private void initFragment() {
        Intent intent = getIntent();
        mShwid = intent.getStringExtra("shwid");
        mFm = getSupportFragmentManager();
        mReportFragmentMain = new CnReportNewFragment();
        mMyAnswerFrament = new ExcellentStuFragment();
        findViewById(R.id.back).setOnClickListener(this);
        RelativeLayout headView = (RelativeLayout) findViewById(R.id.work_details_rlt);
        mReportView = (TextView) findViewById(R.id.message_tv);
        mMyAnswer = (TextView) findViewById(R.id.notice_tv);
        mMyAnswer.setText("优秀作业");
        mReportView.setText("作业详情");
        mMyAnswer.setVisibility(View.GONE);

        if (GlobalVariables.getLanRoomInfo() != null) {
            mMyAnswer.setVisibility(View.GONE);
        } else {
            mMyAnswer.setVisibility(View.GONE);
        }
        // Both fragments get the same Bundle instance, so each reads the same shwid argument.
        Bundle bundle = new Bundle();
        bundle.putString("shwid", mShwid);
        mReportFragmentMain.setArguments(bundle);
        mMyAnswerFrament.setArguments(bundle);
        mMyAnswer.setVisibility(View.GONE);
        // Only the report fragment is attached at start; the other one is created here but added
        // only when checkmyAnswer replaces the content.
        mFm.beginTransaction().replace(R.id.content, mReportFragmentMain).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the report fragment whatever its request code; the other
        // fragment gets none from this method.
        mReportFragmentMain.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_tv:
                checkmyAnswer();
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.message_tv:
                checkreport();
                break;

            default:
                break;
        }
    }

    private void checkmyAnswer() {
        // The selected tab gets a white background with head_bg_color text and the other tab gets
        // the reverse; checkreport mirrors this for the report tab.
        mReportView.setTextColor(Color.parseColor("#ffffff"));
        mReportView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        mMyAnswer.setTextColor(getResources().getColor(R.color.head_bg_color));
        mMyAnswer.setBackgroundColor(Color.parseColor("#ffffff"));
        mFm.beginTransaction().replace(R.id.content, mMyAnswerFrament).commit();
    }

    private void checkreport() {
        mMyAnswer.setTextColor(Color.parseColor("#ffffff"));
        mMyAnswer.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        mReportView.setTextColor(getResources().getColor(R.color.head_bg_color));
        mReportView.setBackgroundColor(Color.parseColor("#ffffff"));
        mFm.beginTransaction().replace(R.id.content, mReportFragmentMain).commit();
    }

    @Override
    public void onLoadShell() {
        // 两次进入间隔大于5s
        if (System.currentTimeMillis() - mLastTime > (5 * 1000)) {
            mReportFragmentMain.onLoadView();
        }
        // mLastTime is reset on every call, whether or not it loaded, so the gap is measured from
        // the last call. Example: calls at 0 s, 3 s and 7 s load only at 0 s, because 3 − 0 = 3
        // and 7 − 3 = 4 are both under 5 s. Since mLastTime starts at 0, the first call always
        // loads.
        mLastTime = System.currentTimeMillis();
    }

    @Override
    public void onCloseShell() {
        mReportFragmentMain.onCloseView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mReportFragmentMain.unRegisterIHandler();
    }

}
