/*
 * Activity that shows the excellent-work list by placing an ExcellentFragment in its container.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.iflytek.studenthomework.R;

public class ExcellentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excellent_work_activity);
        initView();
    }

    private void initView()
    {
        FragmentManager fm = getSupportFragmentManager();
        ExcellentFragment frameLayout = (ExcellentFragment) fm.findFragmentById(R.id.excellent_framelayout);
        // After a recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when none is found, which avoids a duplicate.
        if (frameLayout == null)
        {
            ExcellentFragment fragment = new ExcellentFragment();
            fm.beginTransaction().add(R.id.excellent_framelayout, fragment)
                    .commit();
        }

    }
}
