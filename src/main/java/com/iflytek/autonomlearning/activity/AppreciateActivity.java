/*
 * Full-screen screen listing the current user's handbook entries, with a progress bar showing how
 * many of the total are collected. onCreate creates the adapter and starts the request, then binds
 * views, then wires the back button and a link to AppreciateDetailActivity. The request callback
 * fills the adapter, sets the percentage and shows the empty view when nothing was added.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.adapter.AppreciateAdapter;
import com.iflytek.autonomlearning.net.AppreciateListHttp;
import com.iflytek.autonomlearning.net.response.GetHandBookResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.NewProgressWithImage;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;

public class AppreciateActivity extends AtBaseActivity {

    private EasyRecyclerView mEasyRecyclerView;
    private AppreciateAdapter mAppreciateAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, AppreciateActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData must run first because initView hands mAppreciateAdapter to the recycler view.
        // The callback in turn uses mProgressWithImage and mEasyRecyclerView, which only initView
        // assigns.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appreciate;
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_look_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppreciateDetailActivity.start(AppreciateActivity.this);
            }
        });
    }

    private void initData() {
        mAppreciateListHttp = new AppreciateListHttp();
        mAppreciateAdapter = new AppreciateAdapter(AppreciateActivity.this);
        // GlobalInfo.USERID is passed for both id parameters.
        mAppreciateListHttp.getHandBook(GlobalInfo.USERID, GlobalInfo.USERID, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                try {
                    GetHandBookResponse response = (GetHandBookResponse) model;
                    // Entries are added only on code 1, yet progress is still computed from
                    // whatever the response holds.
                    if (response.getCode() == 1) {
                        mAppreciateAdapter.addAll(response.data.list);
                    }
                    int size = response.data.list == null ? 0 : response.data.list.size();
                    // Float math keeps the fraction: 3 of 12 gives 300f/12 = 25, and 1 of 3 gives
                    // 33. A total of 0 yields Infinity, which the int cast turns into
                    // Integer.MAX_VALUE, or NaN (0/0), which casts to 0. A null data object throws
                    // and is caught below.
                    int progress = (int) (size * 100f / response.data.total);

                    mProgressWithImage.setProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sits outside the try, so the empty view still appears after a failed or
                // malformed response.
                if (mAppreciateAdapter.getCount() == 0) {
                    mEasyRecyclerView.showEmpty();
                }
            }
        });

    }

    private void initView() {
        tv_look_water = (TextView) findViewById(R.id.tv_look_water);
        mProgressWithImage = (NewProgressWithImage) findViewById(R.id.pb);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEasyRecyclerView.setEmptyView(R.layout.view_empty_appreciate);
        mEasyRecyclerView.setAdapterWithProgress(mAppreciateAdapter);

        // 游戏类型2为种树游戏
        if (GlobalInfo.getCurrGameType() == 2) {
            // For game type 2 the link label refers to tree seeds still to collect.
            tv_look_water.setText("待收集的树种");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private AppreciateListHttp mAppreciateListHttp;
    private TextView tv_look_water;
    private NewProgressWithImage mProgressWithImage;
    private ImageView iv_back;
}
