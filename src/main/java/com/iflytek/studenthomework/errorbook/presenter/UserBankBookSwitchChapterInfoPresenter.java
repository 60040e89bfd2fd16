/*
 * Sends a question-bank chapter-switch request through its own http helper and passes the
 * request's start and finished events on to the attached view. The view is attached in the
 * constructor and released by detachMvpView, and each callback checks getView() for null before
 * calling into the view.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.UserBankBookSwitchChapterInfoHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserBankBookSwitchChapterInfoView;

/**
 * 题集切换章节
 */
public class UserBankBookSwitchChapterInfoPresenter extends BaseMvpPresenter<IUserBankBookSwitchChapterInfoView> {

    private UserBankBookSwitchChapterInfoHttp mUserBankBookSwitchChapterInfoHttp;

    public UserBankBookSwitchChapterInfoPresenter(IUserBankBookSwitchChapterInfoView view) {
        mUserBankBookSwitchChapterInfoHttp = new UserBankBookSwitchChapterInfoHttp();
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * The three arguments go to the http helper unchanged, and the returned BaseModel reaches the
     * view as it is, with no checking here.
     */
    public void userBankBookSwitchChapterInfo(String userid, int studySection, String bankcode) {
        mUserBankBookSwitchChapterInfoHttp.userBankBookSwitchChapterInfo(userid, studySection, bankcode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onUserBankBookSwitchChapterInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (getView() != null) {
                    getView().onUserBankBookSwitchChapterInfoReturned(t);
                }
            }
        });
    }

}
