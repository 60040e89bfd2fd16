/*
 * Fills the top summary of the wrong-question book for one book code. newInstance stores the code
 * in the arguments, and initPresenter reads it back. initPresenter then creates
 * UserWrongBookInfoPresenter with this fragment as its view and requests the summary at once. A
 * successful response arrives through onUserWrongBookInfoReturned and is drawn by
 * renderUserWrongBookInfo into the views found in initView. onDestroy detaches the fragment from
 * the presenter.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.iview.IUserWrongBookInfoView;
import com.iflytek.studenthomework.errorbook.model.UserWrongBookInfoModel;
import com.iflytek.studenthomework.errorbook.presenter.UserWrongBookInfoPresenter;

/**
 * 错题本上面的Fragment
 */

public class ErrorAnalysisHeaderFragment extends BaseFragment implements IUserWrongBookInfoView {

    /**
     * Argument key that newInstance and initPresenter both use for the book code.
     */
    public static final String EXTRA_BOOK_CODE = "book_code";
    private ProgressBar mPbRevisionRate;
    private TextView mTvRevisionRate;
    private TextView mTvStuName;
    private TextView mTvXpGot;
    private TextView mTvChilBeanGot;
    private TextView mTvWrongTotal;
    private TextView mTvPendingReview;
    private TextView mTvPendingArrange;
    private UserWrongBookInfoPresenter mUserWrongBookInfoPresenter;
    /**
     * Book code read from the arguments; it stays null when the fragment has no arguments and is
     * sent as is with the request.
     */
    private String bookCode;

    public static ErrorAnalysisHeaderFragment newInstance(String bookCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_BOOK_CODE, bookCode);
        ErrorAnalysisHeaderFragment fragment = new ErrorAnalysisHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_analysis_header;
    }

    @Override
    protected void initView() {
        mPbRevisionRate = (ProgressBar) mRootView.findViewById(R.id.pb_revision_rate);
        mTvRevisionRate = (TextView) mRootView.findViewById(R.id.tv_revision_rate);
        mTvStuName = (TextView) mRootView.findViewById(R.id.tv_stu_name);
        mTvXpGot = (TextView) mRootView.findViewById(R.id.tv_xp_got);
        mTvChilBeanGot = (TextView) mRootView.findViewById(R.id.tv_chil_bean_got);
        mTvWrongTotal = (TextView) mRootView.findViewById(R.id.tv_wrong_total);
        mTvPendingReview = (TextView) mRootView.findViewById(R.id.tv_pending_review);
        mTvPendingArrange = (TextView) mRootView.findViewById(R.id.tv_pending_arrange);
    }

    @Override
    protected void initPresenter() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookCode = arguments.getString(EXTRA_BOOK_CODE);
        }
        mUserWrongBookInfoPresenter = new UserWrongBookInfoPresenter(this);
        userWrongBookInfo();
    }

    @Override
    public void onUserWrongBookInfoStart() {
    }

    @Override
    public void onUserWrongBookInfoReturned(BaseModel baseModel) {
        // Responses that are not ok are dropped, and the views stay unchanged.
        if (baseModel.isOk()) {
            UserWrongBookInfoModel userWrongBookInfoModel = (UserWrongBookInfoModel) baseModel;
            // 渲染界面
            renderUserWrongBookInfo(userWrongBookInfoModel);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initPresenter has created the
        // presenter.
        if (mUserWrongBookInfoPresenter != null) {
            mUserWrongBookInfoPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    private void userWrongBookInfo() {
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        // The study section must parse as an integer, or NumberFormatException is thrown before
        // the request is sent.
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserWrongBookInfoPresenter.userWrongBookInfo(userId, studySection, bookCode);
    }

    /**
     * 渲染界面
     */
    private void renderUserWrongBookInfo(UserWrongBookInfoModel userWrongBookInfoModel) {
        // A null model, or a model with null data, returns early and leaves every view unchanged.
        if (userWrongBookInfoModel == null) {
            return;
        }
        // The counts below are appended to an empty string so that setText gets text rather than
        // an int, which TextView would treat as a string resource id.
        UserWrongBookInfoModel.DataBean dataBean = userWrongBookInfoModel.getData();
        if (dataBean == null) {
            return;
        }
        // 显示掌握度
        double revisionRate = dataBean.getDefeatRate();
        // Converts the fraction to a whole percent by truncation, so 0.905 gives 90.
        int revisionRatePg = (int) (100 * revisionRate);
        // 设置ProgressBar进度
        mPbRevisionRate.setProgress(revisionRatePg);
        // 百分比文字，如90%
        String revisionRateStr = revisionRatePg + "%";
        // 创建一个SpannableStringBuilder对象
        SpannableStringBuilder ssb = new SpannableStringBuilder(revisionRateStr);
        // 创建绝对大小的字体样式
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_20)), revisionRateStr.length() - 1, revisionRateStr.length(), Spanned.SPAN_MARK_MARK);
        // The span covers only the last character, the percent sign in a value such as 90%, and
        // draws it at the font_20 size while the digits keep the view's own size.
        mTvRevisionRate.setText(ssb);
        // 显示用户昵称
        mTvStuName.setText(GlobalVariables.getCurrentUserInfo().getNickName());
        // 显示经验值
        mTvXpGot.setText("+" + dataBean.getExp());
        // 显示学豆
        mTvChilBeanGot.setText("+" + dataBean.getSmartBeans());
        // 显示错题总数
        mTvWrongTotal.setText(dataBean.getTotalcount() + "");
        // 显示待复习
        mTvPendingReview.setText(dataBean.getNeedReviewCount() + "");
        // 显示待整理
        mTvPendingArrange.setText(dataBean.getNeedArrangeCount() + "");

    }
}
