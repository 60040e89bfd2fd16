/*
 * Presenter that requests the chapter data of one book in a user's question bank through
 * UserBankBookChapterInfoHttp and forwards start and result events to the attached view. The view
 * is attached in the constructor and detachMvpView calls the inherited detachView; the null checks
 * on getView turn callbacks into no-ops whenever no view is present.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.UserBankBookChapterInfoHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserBankBookChapterInfoView;

/**
 * 某本书下题库章节
 */
public class UserBankBookChapterInfoPresenter extends BaseMvpPresenter<IUserBankBookChapterInfoView> {

    private UserBankBookChapterInfoHttp mUserBankBookChapterInfoHttp;

    public UserBankBookChapterInfoPresenter(IUserBankBookChapterInfoView iUserBankBookChapterInfoView) {
        mUserBankBookChapterInfoHttp = new UserBankBookChapterInfoHttp();
        attachView(iUserBankBookChapterInfoView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * @param userid
     */
    public void userBankBookChapterInfo(String userid, int studySection, String bookcode, String bankcode) {
        // The argument order here is section, then book code, then bank code, which differs from
        // the other presenters; the values go to the helper exactly as received.
        mUserBankBookChapterInfoHttp.userBankBookChapterInfo(userid, studySection, bookcode, bankcode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onUserBankBookChapterInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onUserBankBookChapterInfoReturned(baseModel);
                }
            }
        });
    }
}
