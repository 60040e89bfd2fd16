/*
 * Home screen for the river learning mode, built on a shared base activity whose inherited views
 * (background, title, rank, appreciate and water-element rows, start button) it fills in. onCreate
 * first wires the click handlers, then requests the user's book info for the current game type,
 * with a loading dialog shown while the request runs. A reply with code 1 copies the book code and
 * completion flag into the globally held user info model. Any other code shows the server message
 * and closes the screen. The start button reads that global book code to choose between a
 * select-book hint dialog and the river map.
 */
package com.iflytek.autonomlearning.activity.river;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.AppreciateActivity;
import com.iflytek.autonomlearning.activity.MyWaterElementActivity;
import com.iflytek.autonomlearning.activity.MyWordsActivity;
import com.iflytek.autonomlearning.activity.RankActivity;
import com.iflytek.autonomlearning.activity.base.AtBaseMainActivity;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.dialog.SelectBookHintFragment;
import com.iflytek.autonomlearning.model.SpecificUserInfoModel;
import com.iflytek.autonomlearning.model.UserInfoModel;
import com.iflytek.autonomlearning.net.SpecificUserInfoHttp;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.elpmobile.utils.ToastUtil;

public class AtRiverMainActivity extends AtBaseMainActivity {

    /**
     * Opens this screen from any context with an intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AtRiverMainActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init uses the inherited view fields, so it runs after super.onCreate and before the
        // request is sent.
        init();
        initUserInfor();
    }

    /**
     * Fetches the book code and completion flag for GlobalInfo.USERID and the current game type,
     * then merges them into the global user info. The merge happens only when both the global data
     * bean and the reply's data bean are non-null; otherwise global state is left unchanged.
     */
    private void initUserInfor() {
        SpecificUserInfoHttp specificuserinfohttp = new SpecificUserInfoHttp();
        specificuserinfohttp.getSpecificUserInfo(GlobalInfo.USERID, GlobalInfo.getCurrGameType(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                dismissLoadingDialog();
                // Only code 1 is treated as success. Any other code shows the server's message and
                // finishes the activity, so the screen is never used without this info.
                if (model.getCode() == 1) {
                    // The cast and the global model access can throw, for example if the reply is
                    // not a SpecificUserInfoModel or no global user info is set. Any such
                    // exception ends in a toast, and the screen stays open.
                    try {
                        SpecificUserInfoModel specificUserInfoModel = (SpecificUserInfoModel) model;
                        UserInfoModel userInfoModel = GlobalInfo.getUserInfoModel();
                        UserInfoModel.DataBean dataBean = userInfoModel.getData();

                        if (dataBean != null) {
                            SpecificUserInfoModel.DataBean specificUserInfoDataBean = specificUserInfoModel.getData();
                            if (specificUserInfoDataBean != null) {
                                dataBean.setBookcode(specificUserInfoDataBean.getBookCode());
                                dataBean.setComplete(specificUserInfoDataBean.isIsComplete());
                                // Stores the updated bean and model back into the global holder,
                                // so later reads such as the start button's check see the new book
                                // code.
                                userInfoModel.setData(dataBean);
                                GlobalInfo.setUserInfoModel(userInfoModel);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.show(AtRiverMainActivity.this, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.show(AtRiverMainActivity.this, model.getMsg(), Toast.LENGTH_SHORT);
                    finish();
                }
            }
        });
    }

    private void init() {
        sv_main.setBackgroundResource(R.drawable.at_main_river_bg);
        tv_title.setText("缘溪而上");
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWordsActivity.start(AtRiverMainActivity.this);
            }
        });

        rl_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RankActivity.start(AtRiverMainActivity.this);
            }
        });

        rl_appreciate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppreciateActivity.start(AtRiverMainActivity.this);
            }
        });

        rl_water_element.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWaterElementActivity.start(AtRiverMainActivity.this);
            }
        });

        fl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The book code read here is the one merged in by initUserInfor. If the request
                // has not finished yet, the earlier global value is used. A null or empty code
                // shows the hint dialog instead of opening the map.
                if (TextUtils.isEmpty(GlobalInfo.getUserInfoModel().getData().getBookcode())) {
                    // The hint fragment is created once and reused on later clicks. Making it
                    // non-cancelable means back or an outside touch will not close it.
                    if (mSelectBookHintFragment == null) {
                        mSelectBookHintFragment = SelectBookHintFragment.newInstance();
                        mSelectBookHintFragment.setCancelable(false);
                    }
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    // Adding a fragment that is already added would throw, so it is added only the
                    // first time and merely shown afterwards.
                    if (!mSelectBookHintFragment.isAdded()) {
                        fragmentTransaction.add(mSelectBookHintFragment, "hint");
                    }
                    fragmentTransaction.show(mSelectBookHintFragment).commitAllowingStateLoss();
                    // Executes the commit at once, so the fragment is attached before the click
                    // handler returns. commitAllowingStateLoss avoids an exception if the activity
                    // state has already been saved.
                    mFragmentManager.executePendingTransactions();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AtRiverMainActivity.this, AtRiverMapActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private SelectBookHintFragment mSelectBookHintFragment;
    private DialogAtLoading mLoadingDialog;

    /**
     * The dialog is created on first use and reused for later requests.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.setTitle("加载中...");
        mLoadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
