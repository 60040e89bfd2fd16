/*
 * Hosts two fragments in one content container and switches between them with two header tabs: a
 * report fragment, shown first, and an ExcellentStuFragment. Both fragments get the same "shwid"
 * argument, read from the launching intent. Only the report fragment receives forwarded activity
 * results, the shell's load and close callbacks and unregistration on destroy. The second tab is
 * hidden whenever GlobalVariables reports LAN room info, which leaves the report as the only
 * reachable page.
 */
package com.iflytek.studenthomework.reportdetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.webviewfragment.ExcellentStuFragment;

/**
 * 作业详情
 */
public class EnReportNewShell extends FragmentBaseShellEx implements
        View.OnClickListener {

    private FragmentManager mFm;
    private EnReportNewFragment mReportFragmentMain;
    private ExcellentStuFragment mMyAnswerFrament;
    private TextView mReportView,mMyAnswer;
    /**
     * Time in ms of the last onLoadShell call; starting at 0 makes the first call's difference
     * large, so the first load always runs.
     */
    private long lasttime=0;
    /**
     * Null when the intent carries no "shwid" extra; it is passed on to both fragments as is.
     */
    private String mShwid;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schoolcontact_homepage);
        // Runs after setContentView because initFragment looks up views in that layout.
        initFragment();
    }

    private void initFragment() {
    	mShwid = getIntent().getStringExtra("shwid");
    	
        mFm = getSupportFragmentManager();
        mReportFragmentMain = new EnReportNewFragment();
        mMyAnswerFrament = new ExcellentStuFragment();
        findViewById(R.id.back).setOnClickListener(this);

        RelativeLayout schoolCircleRly=(RelativeLayout) findViewById(R.id.work_details_rlt);
        
        mReportView =(TextView) findViewById(R.id.message_tv);
        mMyAnswer =(TextView) findViewById(R.id.notice_tv);
        mMyAnswer.setText("优秀作业");
        mReportView.setText("作业详情");
        if(GlobalVariables.getLanRoomInfo()!=null){
        	mMyAnswer.setVisibility(View.GONE);
        }else{
        	mMyAnswer.setVisibility(View.VISIBLE);
        }
        
        
        // One Bundle instance serves as the arguments of both fragments, so each one sees the same
        // "shwid".
        Bundle bundle = new Bundle();
        bundle.putString("shwid", mShwid);
        mReportFragmentMain.setArguments(bundle);
        mMyAnswerFrament.setArguments(bundle);
        
        mMyAnswer.setOnClickListener(this);
        mReportView.setOnClickListener(this);
        // Sets the initial page; both tabs later swap fragments into this same R.id.content
        // container.
        FragmentTransaction transaction=mFm.beginTransaction();
        transaction.replace(R.id.content, mReportFragmentMain);
        transaction.commit();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the report fragment is told of results; the excellent-work fragment gets none
    	// through this path.
    	mReportFragmentMain.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_tv://优秀作业
             
            	checkmyAnswer();
            	
                break;
            case R.id.back://返回
                finish();
                break;
            case R.id.message_tv://作业详情
            	
            	checkreport();
            	
                break;
            default:
                break;
        }
    }
    /**
     * Swaps the tab colours so the active tab shows head_bg_color text on white and the other tab
     * the reverse. The fragment instances made in initFragment are reused rather than recreated.
     */
    private void checkmyAnswer(){
    	mReportView.setTextColor(Color.parseColor("#ffffff"));
    	mReportView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
    	
    	mMyAnswer.setTextColor(getResources().getColor(R.color.head_bg_color));
    	mMyAnswer.setBackgroundColor(Color.parseColor("#ffffff"));
    	
    	FragmentTransaction transaction=mFm.beginTransaction();
    	transaction.replace(R.id.content, mMyAnswerFrament);
    	transaction.commit();
    }
    private void checkreport(){
    	mMyAnswer.setTextColor(Color.parseColor("#ffffff"));
        mMyAnswer.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        
        mReportView.setTextColor(getResources().getColor(R.color.head_bg_color));
        mReportView.setBackgroundColor(Color.parseColor("#ffffff"));
        
        FragmentTransaction transaction=mFm.beginTransaction();
        transaction.replace(R.id.content, mReportFragmentMain);
        transaction.commit();
        
    }

    @Override
    public void onLoadShell() {
        // reload at most once every 5 seconds
        if(System.currentTimeMillis()-lasttime>5*1000){
        	mReportFragmentMain.onLoadView();
        }
        // Updated on every call, even a skipped one, so the 5 s window runs from the previous call
        // rather than the previous reload: calls at 10 s, 13 s and 17 s reload only at 10 s.
        lasttime=System.currentTimeMillis();
    }

    @Override
    public void onCloseShell() {
        mReportFragmentMain.onCloseView();
    }

    @Override
    public void onDestroy() {
         super.onDestroy();
         // Runs after super.onDestroy, so the report fragment's handler is released last.
         mReportFragmentMain.unRegisterIHandler();
    }

}
