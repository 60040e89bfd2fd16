/*
 * Main wrong-question book screen for the signed-in user. On create it asks two presenters for
 * data (a wrong-book summary and per-bank statistics), and the activity, as view for both, renders
 * each reply that reports success. The summary fills a progress bar, a percentage and several
 * counters. The statistics fill a grid and then decide whether the "view analysis" bar is shown
 * pinned at the bottom or inline with the scrolling content. Both presenters are detached in
 * onDestroy, and a closable tip's visibility is kept in SharePreferenceUtils.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseRightIconHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.adapter.WrongSubjectDataAdapter;
import com.iflytek.studenthomework.errorbook.iview.IUserStatisticsInfoView;
import com.iflytek.studenthomework.errorbook.iview.IUserWrongBookInfoView;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;
import com.iflytek.studenthomework.errorbook.model.UserWrongBookInfoModel;
import com.iflytek.studenthomework.errorbook.presenter.UserStatisticsInfoPresenter;
import com.iflytek.studenthomework.errorbook.presenter.UserWrongBookInfoPresenter;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;

import java.util.List;

/**
 * 错题本
 */
public class ErrorBookMainActivity extends ZYPTBaseActivity implements IUserWrongBookInfoView, IUserStatisticsInfoView {
    private UserWrongBookInfoPresenter mUserWrongBookInfoPresenter;
    private ProgressBar mPbRevisionRate;
    private TextView mTvRevisionRate;
    private TextView mTvStuName;
    private TextView mTvChilBeanGot;
    private TextView mTvWrongTotal;
    private TextView mTvPendingReview;
    private TextView mTvPendingArrange;
    private View mFixBottomView;
    private View mNotFixBottomView;
    private ScrollView mSvScroll;
    /**
     * Bottom edge in pixels of the pinned bar; it stays 0 until read after layout, and 0 or less
     * means not yet measured.
     */
    private int mFixBottomViewBottom;
    private View mTipContainer;
    private GridView mGvSubjectWrongData;
    private UserStatisticsInfoPresenter mUserStatisticsInfoPresenter;

    /**
     * Needs no extras; the data to show comes from the current user in GlobalVariables.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ErrorBookMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests start right after the base onCreate, and the analytics event is logged
        // once per creation.
        loadData();
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterTheWrongTitleSet(), BigDataModulelID.newInstance().getModuleIdPart2013(), true);
    }

    @Override
    public void onDestroy() {
        // Presenters are created lazily in the load methods, so each is checked before detaching.
        if (mUserWrongBookInfoPresenter != null) {
            mUserWrongBookInfoPresenter.detachMvpView();
        }
        if (mUserStatisticsInfoPresenter != null) {
            mUserStatisticsInfoPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup container) {
        BaseRightIconHeaderView baseHeaderView = new BaseRightIconHeaderView(this, container);
        baseHeaderView.getHeaderView().setBackgroundColor(0xff188bff);
        baseHeaderView.setTitle("错题本");
        baseHeaderView.setRightIcon(R.drawable.icon_question_mark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorBookIntroduceActivity.start(ErrorBookMainActivity.this);
            }
        });
        return baseHeaderView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_book_main;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initUI() {
        // Blocks focus for every child of the content view.
        mMainContent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTipContainer = findViewById(R.id.tip_container);
        // The tip shows only while the stored flag is true; closing it writes false, so it stays
        // hidden on later visits.
        mTipContainer.setVisibility(SharePreferenceUtils.getInstance(this).getErrorBookMainPageHintShow() ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtils.getInstance(ErrorBookMainActivity.this).setErrorBookMainPageHintShow(false);
                mTipContainer.setVisibility(View.GONE);
            }
        });
        mPbRevisionRate = (ProgressBar) findViewById(R.id.pb_revision_rate);
        mTvRevisionRate = (TextView) findViewById(R.id.tv_revision_rate);
        mTvStuName = (TextView) findViewById(R.id.tv_stu_name);
        mTvChilBeanGot = (TextView) findViewById(R.id.tv_chil_bean_got);
        mTvWrongTotal = (TextView) findViewById(R.id.tv_wrong_total);
        mTvPendingReview = (TextView) findViewById(R.id.tv_pending_review);
        mTvPendingArrange = (TextView) findViewById(R.id.tv_pending_arrange);
        findViewById(R.id.btn_view_wrong_analysis_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button logs the analytics event and opens the statistics screen.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterTheDetailsOfErrorAnalysis(), BigDataModulelID.newInstance().getModuleIdPart2013(), true);
                ErrorBookStaticAnalysisActivity.start(ErrorBookMainActivity.this);
            }
        });
        mGvSubjectWrongData = (GridView) findViewById(R.id.gv_subject_wrong_data);
        mSvScroll = (ScrollView) findViewById(R.id.sv_scroll);
        mFixBottomView = findViewById(R.id.fix_bottom_view);
        mNotFixBottomView = findViewById(R.id.not_fix_bottom_view);
        // The copy that scrolls with the content does what the fixed one does.
        mNotFixBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the button's own listener, so the inline copy also logs the analytics
                // event before opening the statistics screen.
                findViewById(R.id.btn_view_wrong_analysis_detail).performClick();
            }
        });
        // Posted so getBottom is read on a later UI pass; read directly here it could still be 0
        // before layout.
        mFixBottomView.post(new Runnable() {
            @Override
            public void run() {
                mFixBottomViewBottom = mFixBottomView.getBottom();
            }
        });
    }

    private void loadData() {
        userWrongBookInfo();
        userStatisticsInfo();
    }

    private void userWrongBookInfo() {
        // Created once and reused if this method runs again.
        if (mUserWrongBookInfoPresenter == null) {
            mUserWrongBookInfoPresenter = new UserWrongBookInfoPresenter(this);
        }
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        // Integer.parseInt throws NumberFormatException if the stored study section is not a
        // decimal integer.
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserWrongBookInfoPresenter.userWrongBookInfo(userId, studySection, null);
    }

    @Override
    public void onUserWrongBookInfoStart() {

    }

    @Override
    public void onUserWrongBookInfoReturned(BaseModel baseModel) {
        // Replies that are not ok are dropped, leaving the views as the layout set them.
        if (baseModel.isOk()) {
            UserWrongBookInfoModel userWrongBookInfoModel = (UserWrongBookInfoModel) baseModel;
            renderUserWrongBookInfo(userWrongBookInfoModel);
        }
    }

    private void userStatisticsInfo() {
        if (mUserStatisticsInfoPresenter == null) {
            mUserStatisticsInfoPresenter = new UserStatisticsInfoPresenter(this);
        }
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserStatisticsInfoPresenter.userStatisticsInfo(userId, studySection, true, false, false, false);
    }

    @Override
    public void onUserStatisticsInfoStart() {

    }

    @Override
    public void onUserStatisticsInfoReturned(BaseModel baseModel) {
        if (baseModel.isOk()) {
            UserStatisticsInfoModel userStatisticsInfoModel = (UserStatisticsInfoModel) baseModel;
            renderUserStatisticsInfoModel(userStatisticsInfoModel);
        }
    }

    private void renderUserWrongBookInfo(UserWrongBookInfoModel userWrongBookInfoModel) {
        if (userWrongBookInfoModel != null) {
            UserWrongBookInfoModel.DataBean dataBean = userWrongBookInfoModel.getData();
            if (dataBean != null) {
                double revisionRate = dataBean.getDefeatRate();
                // The rate is scaled and truncated, not rounded: 0.857 gives 85, shown as "85%",
                // with only the trailing '%' resized to font_20.
                int revisionRatePg = (int) (revisionRate * 100);
                mPbRevisionRate.setProgress(revisionRatePg);
                String revisionRateStr = revisionRatePg + "%";
                SpannableStringBuilder ssb = new SpannableStringBuilder(revisionRateStr);
                ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)), revisionRateStr.length() - 1, revisionRateStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvRevisionRate.setText(ssb);
                mTvStuName.setText(GlobalVariables.getCurrentUserInfo().getNickName());
                int smartBeans = dataBean.getSmartBeans();
                // Positive counts get a plus sign: 5 shows "+5", while 0 shows "0" and -2 shows
                // "-2".
                mTvChilBeanGot.setText((smartBeans > 0 ? "+" : "") + smartBeans);
                // Concatenating with "" passes a String; setText with a bare int would treat the
                // number as a string resource id.
                mTvWrongTotal.setText("" + dataBean.getTotalcount());
                mTvPendingReview.setText("" + dataBean.getNeedReviewCount());
                mTvPendingArrange.setText("" + dataBean.getNeedArrangeCount());
            }
        }
    }

    private void renderUserStatisticsInfoModel(UserStatisticsInfoModel userStatisticsInfoModel) {
        if (userStatisticsInfoModel != null) {
            UserStatisticsInfoModel.DataBean dataBean = userStatisticsInfoModel.getData();
            if (dataBean != null) {
                List<UserStatisticsInfoModel.DataBean.BankBean> bankList = dataBean.getBank();
                WrongSubjectDataAdapter adapter = new WrongSubjectDataAdapter(ErrorBookMainActivity.this, bankList);
                mGvSubjectWrongData.setAdapter(adapter);
                // If the pinned bar was not measured yet, it is measured in a posted task first
                // and then positioned; otherwise it is positioned at once.
                if (mFixBottomViewBottom <= 0) {
                    mFixBottomView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFixBottomViewBottom = mFixBottomView.getBottom();
                            setBottomViewShowPos();
                        }
                    });
                } else {
                    setBottomViewShowPos();
                }
            }
        }
    }

    /**
     * 内容不足一屏时显示固定在底部的视图，否则显示随内容滚动的视图
     */
    private void setBottomViewShowPos() {
        // Deferred to a later UI-thread pass instead of reading the scroll view's size right after
        // the grid adapter changes.
        mSvScroll.post(new Runnable() {
            @Override
            public void run() {
                // For example, a scroll bottom of 1200 against a pinned bottom of 1100 shows the
                // inline copy. INVISIBLE rather than GONE keeps the pinned bar's space in the
                // layout.
                if (mSvScroll.getBottom() >= mFixBottomViewBottom) {
                    mFixBottomView.setVisibility(View.INVISIBLE);
                    mNotFixBottomView.setVisibility(View.VISIBLE);
                } else {
                    mFixBottomView.setVisibility(View.VISIBLE);
                    mNotFixBottomView.setVisibility(View.GONE);
                }

            }
        });
    }
}
