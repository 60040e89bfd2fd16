/*
 * Requests an analysis of a user's wrong answers for one book and bank, and relays the request's
 * start and finished events to the attached view. The view is attached in the constructor and
 * released with detachMvpView.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.UserStatisticsInfoByBookHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserStatisticsInfoByBookView;

/**
 * 按题集维度分析用户错题情况
 */
public class UserStatisticsInfoByBookPresenter extends BaseMvpPresenter<IUserStatisticsInfoByBookView> {
    private UserStatisticsInfoByBookHttp mUserStatisticsInfoByBookHttp;

    public UserStatisticsInfoByBookPresenter(IUserStatisticsInfoByBookView view) {
        mUserStatisticsInfoByBookHttp = new UserStatisticsInfoByBookHttp();
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * 按题集维度分析用户错题情况
     */
    public void userStatisticsInfoByBook(String userid, int studySection, String bookcode, String bankcode, boolean isNeedChapter, boolean isNeedErrorType, boolean isNeedDifficult, boolean isNeedQuesType) {
        // The four isNeed flags pass straight to the http helper along with the book and bank
        // codes, so the helper decides which statistics come back. Both callbacks check getView()
        // for null before notifying the view, which receives the raw BaseModel.
        mUserStatisticsInfoByBookHttp.userStatisticsInfoByBook(userid, studySection, bookcode, bankcode, isNeedChapter, isNeedErrorType, isNeedDifficult, isNeedQuesType, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onUserStatisticsInfoByBookStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (getView() != null) {
                    getView().onUserStatisticsInfoByBookReturned(t);
                }
            }
        });
    }
}
