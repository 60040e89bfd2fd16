/*
 * Full-screen shop screen showing the current smart-bean count from SmartBeansManager. It
 * registers as an observer in onCreate, so each reported change rewrites the count text, and it
 * removes itself in onDestroy.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.utils.SmartBeansManager;

import java.util.Observable;
import java.util.Observer;

/**
 * The smart-bean shop of the game list: shows the beans the user holds. Nothing is on sale yet.
 */
public class AtShopActivity extends AtBaseActivity implements Observer {

    private TextView tv_bean_count;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AtShopActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_bean_count = (TextView) findViewById(R.id.tv_bean_count);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SmartBeansManager.getInstance().addObserver(this);
        // Called once directly so the count is shown before any change is reported.
        update(null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_at_shop;
    }

    @Override
    public void update(Observable o, Object arg) {
        tv_bean_count.setText(String.valueOf(SmartBeansManager.getInstance().getCurrSmartBeans()));
    }

    @Override
    public void onDestroy() {
        // Unregistering before super keeps the manager from holding or notifying a destroyed
        // activity.
        SmartBeansManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
