/*
 * Activity titled as the excellent-student list, with a back button that finishes it. It copies
 * its "workid" and "shwid" intent extras into the arguments of a new ExcellentStuFragment and
 * places that fragment in its content container.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.R;

/*
 *
 * 查看优秀学生列表
 */
public class GoodHWActiMiddle extends FragmentBaseShellEx {

    private String mWorkid, mShwid;
    private ExcellentStuFragment mMyAnswerFrament;
    private FragmentManager mFm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_hwacti_middle);
        // initView must run after setContentView, because it looks up the title and the back
        // button in that layout.
        initView();
        initData();
    }

    private void initView()
    {
        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        centerTitle.setText("优秀学生列表");
        ImageButton btn_back = (ImageButton) findViewById(R.id.back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mMyAnswerFrament = new ExcellentStuFragment();
        Intent intent = getIntent();
        mWorkid = intent.getStringExtra("workid");
        mShwid = intent.getStringExtra("shwid");
        Bundle bundle = new Bundle();
        bundle.putString("workid", mWorkid);
        bundle.putString("shwid", mShwid);
        mMyAnswerFrament.setArguments(bundle);

        mFm = getSupportFragmentManager();
        FragmentTransaction transaction = mFm.beginTransaction();
        // replace removes any fragment already in the container, so a fragment restored after a
        // recreation is swapped for this new one carrying the current extras.
        transaction.replace(R.id.content_stus, mMyAnswerFrament).commit();

    }
}
