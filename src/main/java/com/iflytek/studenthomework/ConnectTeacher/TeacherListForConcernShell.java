/*
 * Screen that hosts TeacherListForConcernFragment: it reads the "type" extra (default 0), titles
 * the page for tutored or followed teachers, and makes the back text finish the activity. It hands
 * the type to the fragment before committing it into the content container, because the fragment's
 * first request uses that type to pick its URL.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.R;

/**
 *   0 辅导过我的老师 其他 为关注过的老师
 */

public class TeacherListForConcernShell extends FragmentBaseShellEx {
    private FragmentManager mFm;
    private TeacherListForConcernFragment mTeacherListFragment;
    private int mType=0;
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.teacherforconcern_main);
        mType=getIntent().getIntExtra("type",0);
        initFragment();

    }
    private void initFragment() {
        ((TextView)(findViewById(R.id.leftText))).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(mType==0)
            ((TextView)findViewById(R.id.title)).setText("辅导过我的老师");
        else
            ((TextView)findViewById(R.id.title)).setText("我关注的老师");
        mFm = getSupportFragmentManager();
        mTeacherListFragment = new TeacherListForConcernFragment();
        // Set before the transaction commits, so the value is in place before the fragment's
        // onActivityCreated sends its first request.
        mTeacherListFragment.setType(mType);
        mFm.beginTransaction()
                .replace(R.id.content, mTeacherListFragment)
                .commit();
    }
}
