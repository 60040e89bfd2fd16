/*
 * Requests a user's mastery statistics for a question bank through one http helper and relays the
 * start and finished events to the attached view. The view is attached on construction and
 * released through detachMvpView.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.UserMasteredInfoHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserMasteredInfoView;

/**
 * 用户错题掌握情况
 */
public class UserMasteredInfoPresenter extends BaseMvpPresenter<IUserMasteredInfoView> {
    private UserMasteredInfoHttp mUserMasteredInfoHttp;

    public UserMasteredInfoPresenter(IUserMasteredInfoView view) {
        mUserMasteredInfoHttp = new UserMasteredInfoHttp();
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * 用户题目掌握情况统计
     */
    public void userMasteredInfo(String userid, int studySection, String bankcode) {
        // Both callbacks skip the view when getView() returns null. The BaseModel is handed over
        // without inspection, so parsing it and detecting failure is left to the view.
        mUserMasteredInfoHttp.userMasteredInfo(userid, studySection, bankcode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onLoadUserMasteredInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (getView() != null) {
                    getView().onLoadUserMasteredInfoReturned(t);
                }
            }
        });
    }
}
