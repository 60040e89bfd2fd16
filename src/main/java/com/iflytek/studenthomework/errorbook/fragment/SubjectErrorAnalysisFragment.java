/*
 * Shows a student's wrong-answer statistics for one question bank, one textbook at a time. Setting
 * up the presenters reads the bank code from the arguments and requests the book list. The reply's
 * first book is shown and its statistics are requested. The switch button opens a wheel picker,
 * and confirming a book requests that book's statistics. Each statistics reply replaces two child
 * fragments: a chapter distribution, and a bottom panel with question type, difficulty and reason.
 * A failed or empty book list renders both panels with null data.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.wheelview.WheelDialogFragment;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.iview.IUserBankBookSwitchChapterInfoView;
import com.iflytek.studenthomework.errorbook.iview.IUserStatisticsInfoByBookView;
import com.iflytek.studenthomework.errorbook.model.ErrorBookTeachMaterialModel;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;
import com.iflytek.studenthomework.errorbook.presenter.UserBankBookSwitchChapterInfoPresenter;
import com.iflytek.studenthomework.errorbook.presenter.UserStatisticsInfoByBookPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 错题本科目错题分析
 */

public class SubjectErrorAnalysisFragment extends BaseFragment implements IUserStatisticsInfoByBookView, IUserBankBookSwitchChapterInfoView {

    private TextView tv_exchange_book;
    private TextView tv_book_name;
    private UserBankBookSwitchChapterInfoPresenter mUserBankBookSwitchChapterInfoPresenter;
    private UserStatisticsInfoByBookPresenter mUserStatisticsInfoByBookPresenter;
    /**
     * Starts empty so the click handler's size check works before any reply arrives. The book-list
     * reply replaces the list object; it does not fill it in place.
     */
    private List<ErrorBookTeachMaterialModel.DataBean> mBookListData = new ArrayList<>();

    private WheelDialogFragment mBottomFragment;
    /**
     * Picker labels built from mBookListData in the same order, so one wheel index selects both a
     * label and a book code.
     */
    private String[] mBooks;
    /**
     * Read from the arguments in initPresenter and sent with both the book-list request and every
     * statistics request.
     */
    private String bankCode;
    public static final String EXTRA_BANK_CODE = "bank_code";
    public static final String EXTRA_BOOK_CODE = "book_code";

    /**
     * Stores bankCode under EXTRA_BANK_CODE, which initPresenter reads back, so this is the way to
     * create the fragment.
     */
    public static SubjectErrorAnalysisFragment newInstance(String bankCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_BANK_CODE, bankCode);
        SubjectErrorAnalysisFragment fragment = new SubjectErrorAnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject_error_analysis;
    }

    @Override
    protected void initView() {
        tv_exchange_book = (TextView) mRootView.findViewById(R.id.tv_exchange_book);
        tv_book_name = (TextView) mRootView.findViewById(R.id.tv_book_name);
        // Runs after the two lookups because the click listener it installs uses both TextViews.
        initEvent();
    }

    private void initEvent() {
        // 切换教材
        tv_exchange_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no reply yet, or with an empty book list, a notice toast is shown instead
                // of an empty picker.
                if (mBookListData.size() == 0) {
                    XrxToastUtil.showNoticeToast(getContext(), "暂无教材");
                    return;
                }
                // Labels are built on the first open and reused when the picker opens again.
                if (mBooks == null) {
                    generateBooks();
                }
                // Left button cancels and right button confirms; the remaining flags and the final
                // 0 go to the dialog as written.
                mBottomFragment = WheelDialogFragment.newInstance(mBooks, "取消", "确定", "选择教材", true, true, true, 0);
                mBottomFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
                    @Override
                    public void onClickLeft(String leftTag) {
                        mBottomFragment.dismiss();
                    }

                    @Override
                    public void onClickRight(String rightTag, int index) {
                        // The index comes from the wheel over mBooks, so it points at the same
                        // entry in mBookListData. The statistics request is sent before the label
                        // is updated and the dialog is closed.
                        userStatisticsInfo(mBookListData.get(index).getBookCode());
                        tv_book_name.setText(mBooks[index]);
                        mBottomFragment.dismiss();
                    }

                    @Override
                    public void onValueChanged(String leftTag) {

                    }
                });
                mBottomFragment.show(getChildFragmentManager(), "");
            }
        });
    }

    /**
     * Allocates an array of the list's current size and copies each book name in order. An empty
     * list yields an empty array.
     */
    private void generateBooks() {
        int length = mBookListData.size();
        mBooks = new String[length];
        for (int i = 0; i < length; i++) {
            mBooks[i] = mBookListData.get(i).getBookName();
        }
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that happens before initPresenter has created the
        // presenters.
        if (mUserStatisticsInfoByBookPresenter != null) {
            mUserStatisticsInfoByBookPresenter.detachMvpView();
        }
        if (mUserBankBookSwitchChapterInfoPresenter != null) {
            mUserBankBookSwitchChapterInfoPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    @Override
    protected void initPresenter() {
        // getArguments() is filled only through newInstance; a fragment created any other way has
        // no arguments, and this call throws.
        bankCode = getArguments().getString(EXTRA_BANK_CODE);
        mUserBankBookSwitchChapterInfoPresenter = new UserBankBookSwitchChapterInfoPresenter(this);
        mUserStatisticsInfoByBookPresenter = new UserStatisticsInfoByBookPresenter(this);
        // Starts the chain: the book-list reply selects the first book and requests its
        // statistics.
        loadBookList();
    }

    private void loadBookList() {
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        // The study section is stored as a string on the user info and parsed here. A non-numeric
        // value throws NumberFormatException.
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserBankBookSwitchChapterInfoPresenter.userBankBookSwitchChapterInfo(userId, studySection, bankCode);
    }

    private void userStatisticsInfo(String bookCode) {
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserStatisticsInfoByBookPresenter.userStatisticsInfoByBook(userId, studySection, bookCode, bankCode,
                true, true, true, true);
    }

    /**
     * Each missing level (model, data, chapter list) turns into null, so the child fragments are
     * always replaced and receive null instead of being skipped. For example, data with no chapter
     * list gives the distribution panel null, while the bottom panel still gets question type,
     * difficulty and reason. commitAllowingStateLoss lets a reply that arrives after state is
     * saved commit without an IllegalStateException.
     */
    private void renderUserStatisticsInfoModel(UserStatisticsInfoModel userStatisticsInfoModel) {
        UserStatisticsInfoModel.DataBean data = userStatisticsInfoModel == null ? null : userStatisticsInfoModel.getData();
        ArrayList<UserStatisticsInfoModel.DataBean.ChapterBean> chapterBeans = data == null ? null : data.getChapter();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_error_distribution, ErrorSubjectDistributionFragment.newInstance(chapterBeans))
                .commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_bottom, ErrorAnalysisBottomFragment.newInstance(data == null ? null : data.getQuesType(), data == null ? null : data.getDifficulty(), data == null ? null : data.getReason()))
                .commitAllowingStateLoss();
    }

    @Override
    public void onUserStatisticsInfoByBookStart() {

    }

    @Override
    public void onUserStatisticsInfoByBookReturned(BaseModel baseModel) {
        // A failed reply is ignored and the panels already shown stay in place. On success the
        // cast expects a UserStatisticsInfoModel.
        if (baseModel.isOk()) {
            UserStatisticsInfoModel userStatisticsInfoModel = (UserStatisticsInfoModel) baseModel;
            renderUserStatisticsInfoModel(userStatisticsInfoModel);
        }
    }

    @Override
    public void onUserBankBookSwitchChapterInfoStart() {

    }

    @Override
    public void onUserBankBookSwitchChapterInfoReturned(BaseModel baseModel) {
        // On failure both panels are still filled, using null data.
        if (!baseModel.isOk()) {
            renderUserStatisticsInfoModel(null);
            return;
        }
        ErrorBookTeachMaterialModel errorBookTeachMaterialModel = (ErrorBookTeachMaterialModel) baseModel;
        // The reply's list is stored in mBookListData before the size check, so an empty reply
        // also leaves the picker with nothing to offer.
        if (errorBookTeachMaterialModel == null || (mBookListData = errorBookTeachMaterialModel.getData()).size() == 0) {
            renderUserStatisticsInfoModel(null);
            return;
        }
        // The first book is the default: its name goes on the label and its code goes into the
        // statistics request.
        ErrorBookTeachMaterialModel.DataBean dataBean = mBookListData.get(0);
        tv_book_name.setText(dataBean.getBookName());
        userStatisticsInfo(dataBean.getBookCode());
    }
}
