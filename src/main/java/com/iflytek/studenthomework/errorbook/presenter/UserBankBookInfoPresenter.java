/*
 * Presenter that loads the books holding a user's wrong questions and separately checks whether a
 * module may be used, with one HTTP helper for each. Both helpers are created once in the
 * constructor before the view is attached, and detachMvpView calls the inherited detachView. The
 * two requests are independent: neither waits on the other, so their results may reach the view in
 * any order.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.CheckModuleStatusHttp;
import com.iflytek.studenthomework.errorbook.http.UserBankBookInfoHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserBankBookInfoView;

/**
 * 加载有错题的书
 */
public class UserBankBookInfoPresenter extends BaseMvpPresenter<IUserBankBookInfoView> {

    private UserBankBookInfoHttp mUserBankBookInfoHttp;
    private CheckModuleStatusHttp mCheckModuleStatusHttp;

    public UserBankBookInfoPresenter(IUserBankBookInfoView iUserBankBookInfoView) {
        mUserBankBookInfoHttp = new UserBankBookInfoHttp();
        mCheckModuleStatusHttp = new CheckModuleStatusHttp();
        attachView(iUserBankBookInfoView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * @param userid
     */
    public void userBankBookInfo(String userid, int studySection, String bankCode, String bookCode) {
        // Start and finish are both relayed to the view, each guarded by a null check on getView.
        mUserBankBookInfoHttp.userBankBookInfo(userid, studySection, bankCode, bookCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onUserBankBookInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onUserBankBookInfoReturned(baseModel);
                }
            }
        });
    }

    public void checkModuleStatus(String userId, int moduleId) {
        // The start callback is empty, so only the result reaches the view, through
        // isFrobidUseModule, and only while a view is attached.
        mCheckModuleStatusHttp.requestCheckModuleStatus(userId, moduleId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().isFrobidUseModule(baseModel);
                }
            }
        });
    }
}
