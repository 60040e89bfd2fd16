/*
 * Presenter that requests chapter information for one book through ErrorBookChapterInfoHttp and
 * reports start and completion to the attached view. The constructor creates the HTTP helper
 * before attaching the view, and detachMvpView calls the inherited detachView. Callbacks look up
 * getView each time and do nothing when it is null.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.ErrorBookChapterInfoHttp;
import com.iflytek.studenthomework.errorbook.iview.IErrorBookChapterInfoView;

/**
 * 某本书下题库章节
 */
public class ErrorBookChapterInfoPresenter extends BaseMvpPresenter<IErrorBookChapterInfoView> {

    private ErrorBookChapterInfoHttp mErrorBookChapterInfoHttp;

    public ErrorBookChapterInfoPresenter(IErrorBookChapterInfoView iErrorBookChapterInfoView) {
        mErrorBookChapterInfoHttp = new ErrorBookChapterInfoHttp();
        attachView(iErrorBookChapterInfoView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * @param userid
     * @param bookcode
     */
    public void errorBookChapterInfoHttp(String userid, String bookcode, String bankCode, String studySection) {
        // The four arguments go to the HTTP helper in the same order they arrive; no check is made
        // here for null or empty values.
        mErrorBookChapterInfoHttp.errorBookChapterInfo(userid, bookcode, bankCode, studySection, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onErrorBookChapterInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onErrorBookChapterInfoReturned(baseModel);
                }
            }
        });
    }
}
