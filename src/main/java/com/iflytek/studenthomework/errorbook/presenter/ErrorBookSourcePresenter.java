/*
 * Presenter that loads a user's wrong-question sources through ErrorBookSourceHttp and reports
 * request start and result to the attached view. The view is attached in the constructor,
 * detachMvpView calls the inherited detachView, and every callback checks getView for null first.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.ErrorBookSourceHttp;
import com.iflytek.studenthomework.errorbook.iview.IErrorBookSourceView;

/**
 * 错题来源
 */
public class ErrorBookSourcePresenter extends BaseMvpPresenter<IErrorBookSourceView> {

    private ErrorBookSourceHttp mErrorBookSourceHttp;

    public ErrorBookSourcePresenter(IErrorBookSourceView iErrorBookSourceView) {
        mErrorBookSourceHttp = new ErrorBookSourceHttp();
        attachView(iErrorBookSourceView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     *
     * @param userid
     */
    public void errorBookSourceHttp(String userid,int studySection,String bankcode) {
        // studySection is an int while bankcode is a String; both are forwarded unchanged together
        // with the user id.
        mErrorBookSourceHttp.userErrorBookSource(userid,studySection,bankcode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onErrorBookSourceStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    // The raw BaseModel is passed on, so the view decides whether the call
                    // succeeded.
                    getView().onErrorBookSourceReturned(baseModel);
                }
            }
        });
    }
}
