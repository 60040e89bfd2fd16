/*
 * Loads a user's wrong-question list for one question bank through one http helper and reports the
 * request's start and finished events to the attached view. The view is attached on construction
 * and released through detachMvpView.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.UserWrongBookInfoHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserWrongBookInfoView;

/**
 * 错题列表信息相关
 */
public class UserWrongBookInfoPresenter extends BaseMvpPresenter<IUserWrongBookInfoView> {

    private UserWrongBookInfoHttp mUserWrongBookInfoHttp;

    public UserWrongBookInfoPresenter(IUserWrongBookInfoView view) {
        mUserWrongBookInfoHttp = new UserWrongBookInfoHttp();
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    public void userWrongBookInfo(String userid, final int studySection, final String bankcode) {
        // studySection and bankcode go to the helper as given. Each callback checks getView() for
        // null and forwards the BaseModel without reading it.
        mUserWrongBookInfoHttp.userWrongBookInfo(userid, studySection, bankcode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onUserWrongBookInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (getView() != null) {
                    getView().onUserWrongBookInfoReturned(t);
                }
            }
        });
    }
}
