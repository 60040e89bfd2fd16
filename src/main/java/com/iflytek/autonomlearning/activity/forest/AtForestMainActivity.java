/*
 * Gives the shared main screen of AtBaseMainActivity a forest look: init restyles the inherited
 * views and wires each tile to its screen. After init, onCreate fetches the user's textbook info
 * and merges bookCode and the completion flag into the user model held by GlobalInfo. A loading
 * dialog is shown while that request runs. The start button reads bookcode from GlobalInfo each
 * time it is tapped: an empty code shows the select-book hint, while any other value opens the
 * forest map.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.AppreciateActivity;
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

public class AtForestMainActivity extends AtBaseMainActivity {

    /**
     * Created on the first start tap that finds an empty bookcode, made non-cancelable, then
     * reused for later taps.
     */
    private SelectBookHintFragment mSelectBookHintFragment;
    /**
     * Created on the first showLoadingDialog call and reused for every later request.
     */
    private DialogAtLoading mLoadingDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, AtForestMainActivity.class);
        context.startActivity(starter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Runs after init, so the screen is already styled while the request loads. The bookcode
        // it stores is what later start taps check.
        initUserInfor();
    }

    /**
     * 获取用户教材
     */
    private void initUserInfor() {
        SpecificUserInfoHttp specificuserinfohttp = new SpecificUserInfoHttp();
        specificuserinfohttp.getSpecificUserInfo(GlobalInfo.USERID,
                GlobalInfo.getCurrGameType(),
                new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        dismissLoadingDialog();
                        // A code of 1 means success and updates the global user model. Any other
                        // code shows the server message and closes this screen.
                        if (model.getCode() == 1) {
                            try {
                                // A failed cast, or any other exception during the merge, is
                                // caught below and only shows a parse-failure toast without
                                // closing the screen.
                                SpecificUserInfoModel specificUserInfoModel = (SpecificUserInfoModel) model;
                                UserInfoModel userInfoModel = GlobalInfo
                                        .getUserInfoModel();
                                UserInfoModel.DataBean dataBean = userInfoModel.getData();
                                if (dataBean != null) {
                                    SpecificUserInfoModel.DataBean data = specificUserInfoModel
                                            .getData();
                                    // If either the local or the fetched data object is null, the
                                    // global model is left as it was, with no message.
                                    if (data != null) {
                                        dataBean.setBookcode(data.getBookCode());
                                        dataBean.setComplete(data.isIsComplete());
                                        userInfoModel.setData(dataBean);
                                        // Writing the model back to GlobalInfo lets the start
                                        // button and other screens see the fetched bookcode.
                                        GlobalInfo.setUserInfoModel(userInfoModel);
                                    }
                                }
                            } catch (Exception e) {
                                ToastUtil.show(AtForestMainActivity.this,
                                        "数据解析失败，请稍后重试",
                                        Toast.LENGTH_SHORT);
                            }

                        } else {
                            ToastUtil.show(AtForestMainActivity.this,
                                    model.getMsg(),
                                    Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                });
    }

    private void init() {
        ll_smart_bean.setBackgroundResource(R.drawable.border_forest_home);
        iv_preview.setImageResource(R.drawable.at_forest_thumb);
        rl_rank.setBackgroundResource(R.drawable.at_forest_rank_bg);
        rl_appreciate.setBackgroundResource(R.drawable.at_forest_appreciate_bg);
        rl_water_element.setBackgroundResource(R.drawable.at_forest_pollutant_bg);
        tv_pollutant.setText("我的森林之光");
        tv_pollutant_content.setText("收集绿色种子的关键都在这里呦~快来学习吧！");
        sv_main.setBackgroundResource(R.drawable.at_forest_bg);
        tv_title.setText("走进森林");
        iv_water.setBackgroundResource(R.drawable.forest_light_main);


        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWordsActivity.start(AtForestMainActivity.this);
            }
        });

        rl_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankActivity.start(AtForestMainActivity.this);
            }
        });
        rl_appreciate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppreciateActivity.start(AtForestMainActivity.this);
            }
        });

        rl_water_element.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtForestMyLightActivity.start(AtForestMainActivity.this);
            }
        });

        fl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入地图
                if (TextUtils.isEmpty(GlobalInfo.getUserInfoModel().getData().getBookcode())) {
                    if (mSelectBookHintFragment == null) {
                        mSelectBookHintFragment = SelectBookHintFragment.newInstance();
                        mSelectBookHintFragment.setCancelable(false);
                    }
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    // Adds the fragment only on the first show; later taps reuse the one already
                    // added, so a second add of the same instance is avoided.
                    if (!mSelectBookHintFragment.isAdded()) {
                        fragmentTransaction.add(mSelectBookHintFragment, "hint");
                    }
                    // commitAllowingStateLoss lets the commit go through even after state has been
                    // saved. executePendingTransactions applies it at once, so isAdded is already
                    // true on the next tap.
                    fragmentTransaction.show(mSelectBookHintFragment).commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AtForestMainActivity.this, AtForestMapActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /*
     显示loading
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) mLoadingDialog = new DialogAtLoading(this);
        // The title is set again on each show because the dialog instance is reused.
        mLoadingDialog.setTitle("加载中...");
        mLoadingDialog.show();
    }

    /*
    隐藏loading
     */
    private void dismissLoadingDialog() {
        // The null check covers a dismiss call made before any dialog was created.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }
}
