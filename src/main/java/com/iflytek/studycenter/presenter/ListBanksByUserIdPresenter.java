/*
 * Presenter that loads the subject banks of a user and reports both the start and the result of
 * the request to its view. The view is attached in the constructor and released through
 * detachMvpView. After detaching, both callbacks are skipped.
 */
package com.iflytek.studycenter.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.Grammar.iview.IListBanksByUserIdView;
import com.iflytek.studycenter.http.ListBanksByUserIdHttp;

public class ListBanksByUserIdPresenter extends BaseMvpPresenter<IListBanksByUserIdView> {
    /**
     * A separate HTTP helper is created for each presenter instance.
     */
    private ListBanksByUserIdHttp mListBanksByUserIdHttp = new ListBanksByUserIdHttp();

    public ListBanksByUserIdPresenter(IListBanksByUserIdView view) {
        // The view is bound as soon as the presenter is built, so a request can be sent right
        // after construction.
        attachView(view);
    }

    /**
     * 释放View
     */
    public void detachMvpView() {
        // Call this when the view is destroyed, so that late callbacks do not reach it.
        detachView();
    }

    /**
     *
     * @param userId 用户id
     * @param safeid 用户登录标示
     */
    public void getListBanksByUserId(String userId, String safeid) {
        mListBanksByUserIdHttp.getListBanksByUserId(userId, safeid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Unlike the other presenters, this one checks getView() for null rather than
                // calling isViewAttached().
                if (getView() != null) {
                    getView().onListBanksByUserIdStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel resultBundle) {
                if (getView() != null) {
                    getView().onListBanksByUserIdReturned(resultBundle);
                }
            }
        });
    }

}
