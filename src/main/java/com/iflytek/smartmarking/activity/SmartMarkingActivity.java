/*
 * Home screen of the smart correction feature: it shows a title bar with back and help icons and
 * sends taps to the help, camera or history screens. It also gives NetworkUtils a context if none
 * has been set yet.
 */
package com.iflytek.smartmarking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.smartmarking.R;

/**
 * Description : 智能批改首页
 */

public class SmartMarkingActivity extends BaseShell implements View.OnClickListener {
    // -----------------------生命周期-------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_marking);

        initUI();

        // Only fills the context when none exists, so one set earlier is kept.
        if (NetworkUtils.getApplicationContext() == null) {
            NetworkUtils.onInitContext(this);
        }

    }

    // -----------------------初始化---------------------
    private void initUI() {
        // 标题栏
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.smart_main_title);

        View leftImg = findViewById(R.id.leftImg);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);

        View rightImg = findViewById(R.id.rightImg);
        rightImg.setVisibility(View.VISIBLE);
        // The help icon is set as the background of the right-hand title view.
        rightImg.setBackgroundResource(R.drawable.smart_icon_help);
        rightImg.setOnClickListener(this);

        findViewById(R.id.rl_start).setOnClickListener(this);
        findViewById(R.id.tv_history).setOnClickListener(this);
    }

    // -----------------------点击事件-------------------
    @Override
    public void onClick(View v) {
        // Each matched id either closes this screen or opens one screen through an explicit
        // Intent; taps on any other view are ignored.
        int id = v.getId();
        if (id == R.id.leftImg) { // 返回键
            finish();
        } else if (id == R.id.rightImg) { // 使用帮助
            Intent intent = new Intent(this, SmartHelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_start) { // 开始拍照
            Intent intent = new Intent(this, SmartCameraActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_history) { // 批改历史
            Intent intent = new Intent(this, SmartHistoryActivity.class);
            startActivity(intent);
        }
    }
}
