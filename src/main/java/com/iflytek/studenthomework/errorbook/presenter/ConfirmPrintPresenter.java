/*
 * Presenter that sends a print confirmation through ConfirmPrintHttp and relays the request's
 * start and finish to the attached view. The constructor attaches the view and detachMvpView calls
 * the inherited detachView; each callback checks getView for null, so nothing is delivered when no
 * view is present.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.ConfirmPrintHttp;
import com.iflytek.studenthomework.errorbook.iview.IConfirmPrintView;

/**
 * 确认打印
 */
public class ConfirmPrintPresenter extends BaseMvpPresenter<IConfirmPrintView> {

    private ConfirmPrintHttp mConfirmPrintHttp;

    public ConfirmPrintPresenter(IConfirmPrintView iConfirmPrintView) {
        mConfirmPrintHttp = new ConfirmPrintHttp();
        attachView(iConfirmPrintView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * 确认打印
     *
     * @param userid
     */
    public void confirmPrintHttp(String userid, String printinfo) {
        // The listener is an anonymous inner class, so it can reach this presenter's getView when
        // the request reports back.
        mConfirmPrintHttp.confirmPrint(userid, printinfo, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onConfirmPrintStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onConfirmPrintReturned(baseModel);
                }
            }
        });
    }
}
