/*
 * Relays a check-status request from the view to CheckStatusHttp and passes the request's start
 * and result back to the attached ICheckStatusView. The constructor attaches the view and
 * detachMvpView releases it. Every callback first tests getView() for null, so a response that
 * arrives after detachment is dropped instead of reaching a view that is gone.
 */
package com.iflytek.studenthomework.login.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.login.http.CheckStatusHttp;
import com.iflytek.studenthomework.login.iview.ICheckStatusView;

public class CheckStatusPresenter extends BaseMvpPresenter<ICheckStatusView> {
    private CheckStatusHttp mCheckStatusHttp = new CheckStatusHttp();

    public CheckStatusPresenter(ICheckStatusView mvpView) {
        attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * userid, moduleid and tag go unchanged to the HTTP layer, and the result reaches the view
     * typed only as BaseModel.
     */
    public void getCheckStatus(String userid, int moduleid, Object tag) {
        mCheckStatusHttp.getCheckStatus(userid, moduleid, tag, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onCheckStatusStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onCheckStatusReturned(baseModel);
                }
            }
        });
    }
}
