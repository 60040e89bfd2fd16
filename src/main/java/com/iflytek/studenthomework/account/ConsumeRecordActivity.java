/*
 * Shows a consumption-record screen with two header tabs above one fragment container, and starts
 * on the PurchaseWeiKeFragment view. onCreate inflates the layout. initView then commits the first
 * fragment and binds the tab and back buttons, and initListener sends their clicks to onClick.
 * Each tab click swaps the two buttons' styles and adds a new fragment of its own kind into the
 * same container.
 */
package com.iflytek.studenthomework.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_fragment.HomeWorkHelperFragment;
import com.iflytek.studenthomework.account.account_fragment.PurchaseWeiKeFragment;

/**
 * desc:  消费记录
 */
public class ConsumeRecordActivity extends FragmentBaseShellEx implements View.OnClickListener {
    private Button headtab1;
    private Button headtab2;
    private ImageButton mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        headtab1.setOnClickListener(this);
        headtab2.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    private void initData() {
    }

    /**
     * The fragment transaction runs before the buttons are looked up because it needs only the
     * container from the layout set in onCreate.
     */
    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        PurchaseWeiKeFragment instance = new PurchaseWeiKeFragment();
        transaction.add(R.id.fragment, instance);
        transaction.commit();

        headtab1 = (Button) findViewById(R.id.headtab1);
        headtab2 = (Button) findViewById(R.id.headtab2);
        mBack = (ImageButton) findViewById(R.id.back);
    }

    /**
     * The pressed tab takes the white background with header-colored text, and the other tab turns
     * blue with white text, so the look marks the tab chosen last.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.back:
                finish();
                break;
            case R.id.headtab1:
                headtab1.setBackgroundResource(R.drawable.left_half_round_white_button);
                headtab1.setTextColor(getResources().getColor(R.color.head_bg_color));
                headtab2.setBackgroundResource(R.drawable.middle_half_round_blue_button);
                headtab2.setTextColor(Color.WHITE);
                // A new PurchaseWeiKeFragment is created on each press of the first tab, and add
                // places it into R.id.fragment alongside whatever was added there before.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                PurchaseWeiKeFragment instance = new PurchaseWeiKeFragment();
                transaction.add(R.id.fragment, instance);
                transaction.commit();
                break;
            case R.id.headtab2:
                headtab2.setBackgroundResource(R.drawable.left_half_round_white_button);
                headtab2.setTextColor(getResources().getColor(R.color.head_bg_color));
                headtab1.setBackgroundResource(R.drawable.middle_half_round_blue_button);
                headtab1.setTextColor(Color.WHITE);
                FragmentManager fm2 = getSupportFragmentManager();
                FragmentTransaction transaction2 = fm2.beginTransaction();
                // The second tab shows HomeWorkHelperFragment the same way, as a fresh instance
                // added to the shared container.
                HomeWorkHelperFragment instance2 = new HomeWorkHelperFragment();
                transaction2.add(R.id.fragment, instance2);
                transaction2.commit();
                break;
        }
    }
}
