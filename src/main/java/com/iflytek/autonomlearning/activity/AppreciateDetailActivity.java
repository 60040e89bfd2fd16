/*
 * Full-screen three-column grid of every handbook item for the user's book code. As in
 * AppreciateActivity, the adapter is created and the request started before views are bound.
 * Tapping an item opens a detail dialog. For game type 2 this is a forest dialog built from title,
 * id, url and tips. Otherwise the item id is mapped to either a test entry or a common entry.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.adapter.AppreciateDetailAdapter;
import com.iflytek.autonomlearning.dialog.AppreciateForestItemDialog;
import com.iflytek.autonomlearning.dialog.AppreciateItemDialog;
import com.iflytek.autonomlearning.model.AppreciateDetailModel;
import com.iflytek.autonomlearning.model.DataModel;
import com.iflytek.autonomlearning.model.ForestDataModel;
import com.iflytek.autonomlearning.net.GetHandBookAllHttp;
import com.iflytek.autonomlearning.net.response.GetHandBookAllResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class AppreciateDetailActivity extends AtBaseActivity {
    private ImageView iv_back;
    private EasyRecyclerView mEasyRecyclerView;
    private AppreciateDetailAdapter mAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, AppreciateDetailActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appreciate_detail;
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppreciateDetailModel appreciateDetailModel = mAdapter.getItem(position);
                // 游戏类型2为种树游戏
                if (GlobalInfo.getCurrGameType() == 2) {
                    ForestDataModel forestDataModel = new ForestDataModel(appreciateDetailModel.title, appreciateDetailModel.id, appreciateDetailModel.url, appreciateDetailModel.getTips());
                    AppreciateForestItemDialog.newInstance(forestDataModel).show(getSupportFragmentManager(), "");
                } else {
                    // Every sixth id is a test and the others are numbered consecutively without
                    // the tests. Id 12 gives remainder 0 and test index 12/6 = 2. Id 8 gives
                    // common index 8 - 8/6 = 7, and id 13 gives 13 - 2 = 11. So ids 1–5 map to 1–5
                    // and ids 7–11 map to 6–10.
                    int remainder = appreciateDetailModel.id % 6;
                    if (remainder == 0) {
                        DataModel dataModel = new DataModel(appreciateDetailModel.title, appreciateDetailModel.id / 6, appreciateDetailModel.url);
                        AppreciateItemDialog.newInstance(dataModel, AppreciateItemDialog.TYPE_TEST).show(getSupportFragmentManager(), "");
                    } else {
                        AppreciateItemDialog.newInstance(new DataModel(appreciateDetailModel.title, appreciateDetailModel.id - (appreciateDetailModel.id / 6), appreciateDetailModel.url), AppreciateItemDialog.TYPE_COMMON).show(getSupportFragmentManager(), "");
                    }
                }

            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        // Three columns per row.
        mEasyRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mEasyRecyclerView.setAdapterWithProgress(mAdapter);
        if (GlobalInfo.getCurrGameType() == 2) {
            TextView textView = (TextView) findViewById(R.id.tv_title);
            textView.setText("树种图鉴");
        }
    }

    private void initData() {
        mGetHandBookAllHttp = new GetHandBookAllHttp();
        mAdapter = new AppreciateDetailAdapter(this);
        // Requires GlobalInfo's user info model and its data to be loaded; a null there throws
        // before the request is sent.
        mGetHandBookAllHttp.getHandBookAll(GlobalInfo.USERID,
                GlobalInfo.getUserInfoModel().getData().getBookcode(), new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        // The code is checked on the base model before the cast, so a failure
                        // response is never cast. A failure shows a toast instead.
                        if (model.getCode() == 1) {
                            GetHandBookAllResponse response = (GetHandBookAllResponse) model;
                            mAdapter.addAll(response.data);
                        } else {
                            Toast.makeText(AppreciateDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                        // Shows the empty view both after a failure and after a successful but
                        // empty result.
                        if (mAdapter.getCount() == 0) {
                            mEasyRecyclerView.showEmpty();
                        }
                    }
                });
    }

    private GetHandBookAllHttp mGetHandBookAllHttp;


}
