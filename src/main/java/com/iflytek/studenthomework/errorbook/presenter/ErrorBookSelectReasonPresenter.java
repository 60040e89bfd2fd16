/*
 * Presenter that fetches the list of wrong-question reasons through ErrorBookSelectReasonHttp and
 * passes the start signal and the result to its view. It takes no request parameters. The view is
 * attached in the constructor, detachMvpView calls the inherited detachView, and each callback
 * first confirms getView is non-null.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.ErrorBookSelectReasonHttp;
import com.iflytek.studenthomework.errorbook.iview.IErrorBookSelectReasonView;

/**
 * 错题原因Presenter
 */
public class ErrorBookSelectReasonPresenter extends BaseMvpPresenter<IErrorBookSelectReasonView> {

    private ErrorBookSelectReasonHttp mErrorBookSelectReasonHttp;

    public ErrorBookSelectReasonPresenter(IErrorBookSelectReasonView iErrorBookSelectReasonView) {
        mErrorBookSelectReasonHttp = new ErrorBookSelectReasonHttp();
        attachView(iErrorBookSelectReasonView);
    }

    public void detachMvpView() {
        detachView();
    }

    public void errorBookSelectReasonHttp() {
        // Whenever getView returns null, both the start signal and the result are dropped by the
        // checks below instead of being queued.
        mErrorBookSelectReasonHttp.errorBookSelectReason(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onErrorBookSelectReasonStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onErrorBookSelectReasonReturned(baseModel);
                }
            }
        });
    }
}
