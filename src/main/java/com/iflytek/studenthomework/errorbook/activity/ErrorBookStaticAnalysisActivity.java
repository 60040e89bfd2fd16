/*
 * Shows the signed-in student's error-question statistics. On creation it asks a presenter for the
 * current user's statistics. When a successful model comes back through the view callback, it
 * fills two fragment containers: one with the per-bank distribution, and one with the
 * question-type, difficulty and reason breakdowns. The bank list from that response is kept in a
 * field so the detail link can hand it to the per-subject analysis screen. The presenter is
 * created on first use and detached in onDestroy before the base teardown runs.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.fragment.ErrorAnalysisBottomFragment;
import com.iflytek.studenthomework.errorbook.fragment.ErrorQuestionDistributionFragment;
import com.iflytek.studenthomework.errorbook.iview.IUserStatisticsInfoView;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;
import com.iflytek.studenthomework.errorbook.presenter.UserStatisticsInfoPresenter;

import java.util.ArrayList;

/**
 * 错题统计
 */
public class ErrorBookStaticAnalysisActivity extends ZYPTBaseActivity implements IUserStatisticsInfoView {

    private UserStatisticsInfoPresenter mUserStatisticsInfoPresenter;// 错题知识统计的 presenter

    /**
     * Bank list from the last successful statistics response. It stays null until one arrives, so
     * tapping the detail link earlier passes null to the next screen.
     */
    private ArrayList<UserStatisticsInfoModel.DataBean.BankBean> mBankList;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ErrorBookStaticAnalysisActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is issued on every creation, so a recreated activity fetches the statistics
        // again rather than restoring them.
        userStatisticsInfo();
    }

    /**
     * 错题知识统计
     */
    private void userStatisticsInfo() {
        // Created lazily so repeated calls reuse the same presenter; it is attached to this view
        // and answers through the IUserStatisticsInfoView callbacks below.
        if (mUserStatisticsInfoPresenter == null) {
            mUserStatisticsInfoPresenter = new UserStatisticsInfoPresenter(this);
        }
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        // Integer.parseInt throws NumberFormatException when the stored study section is null or
        // not numeric; no fallback is applied here.
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserStatisticsInfoPresenter.userStatisticsInfo(userId, studySection, true, true, true, true);
    }

    @Override
    public void onDestroy() {
        if (mUserStatisticsInfoPresenter != null) {
            // Guarded because the presenter field is only set once userStatisticsInfo has run.
            mUserStatisticsInfoPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseHeaderView headerView = new BaseHeaderView(this, parent);
        // Uses the same dark header colour and title as the per-subject analysis screen, so both
        // statistics screens look alike.
        headerView.getHeaderView().setBackgroundColor(Color.parseColor("#465178"));
        headerView.setTitle("错题统计");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_errorbook_static_analysis;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initUI() {
        findViewById(R.id.tv_check_subject_analysis_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 埋点
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickToViewTheSubjectErrorAnalysisDetails(),
                        BigDataModulelID.newInstance().getModuleIdPart2013(), true);
                // Passes whatever mBankList holds at click time, which is the bank list of the
                // latest successful response, or null.
                SubjectErrorBookStaticAnalysisActivity.start(ErrorBookStaticAnalysisActivity.this, mBankList);
            }
        });
    }

    @Override
    public void onUserStatisticsInfoStart() {
    }

    @Override
    public void onUserStatisticsInfoReturned(BaseModel baseModel) {
        // Failed responses are dropped without any message, leaving both fragment containers as
        // the layout defines them.
        if (baseModel.isOk()) {
            // The cast assumes that a successful model from this presenter is always a
            // UserStatisticsInfoModel.
            UserStatisticsInfoModel userStatisticsInfoModel = (UserStatisticsInfoModel) baseModel;
            renderUserStatisticsInfoModel(userStatisticsInfoModel);
        }
    }

    private void renderUserStatisticsInfoModel(UserStatisticsInfoModel userStatisticsInfoModel) {
        if (userStatisticsInfoModel != null) {
            UserStatisticsInfoModel.DataBean dataBean = userStatisticsInfoModel.getData();
            if (dataBean != null) {
                mBankList = dataBean.getBank();
                // commitAllowingStateLoss lets a response that arrives after the activity saved
                // its state still commit without an IllegalStateException; the replacement may
                // then be lost if the activity is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_error_distribution,
                        ErrorQuestionDistributionFragment.newInstance(mBankList)).commitAllowingStateLoss();
                // The bottom fragment gets the type, difficulty and reason lists of the same
                // response as the distribution fragment above.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_bottom,
                        ErrorAnalysisBottomFragment.newInstance(dataBean.getQuesType(), dataBean.getDifficulty(), dataBean.getReason())).commitAllowingStateLoss();
            }
        }
    }
}
