/*
 * Presenter that fetches a page of printed wrong-book records via PrintErrorBookListHttp and tells
 * its view when the request starts and what it returned. The constructor attaches the view and
 * detachMvpView calls the inherited detachView; both callbacks check getView for null before use.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.PrintErrorBookListHttp;
import com.iflytek.studenthomework.errorbook.iview.IPrintErrorBookListView;

public class PrintErrorBookListPresenter extends BaseMvpPresenter<IPrintErrorBookListView> {

    private PrintErrorBookListHttp mPrintErrorBookListHttp;

    public PrintErrorBookListPresenter(IPrintErrorBookListView iPrintErrorBookListView) {
        mPrintErrorBookListHttp = new PrintErrorBookListHttp();
        attachView(iPrintErrorBookListView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * 获取打印错题本列表
     *
     * @param userid
     */
    public void printErrorBookList(String userid, String bankCode, int studySection, int page, int pageSize) {
        // page and pageSize go to the helper unchanged, so the caller owns paging; the raw
        // BaseModel is passed on for the view to inspect.
        mPrintErrorBookListHttp.printErrorBookList(userid, bankCode, studySection, page, pageSize, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onPrintErrorBookListStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onPrintErrorBookListReturned(baseModel);
                }
            }
        });
    }
}
