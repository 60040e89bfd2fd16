/*
 * Bridges ListBanksByUserIdHttp to an IListBanksByUserIdView. The constructor attaches the view,
 * and getListBanksByUserId starts the request and forwards its start and finished callbacks. After
 * detachMvpView, later callbacks are dropped silently, because each one is forwarded only while
 * getView() is non-null.
 */
package com.iflytek.studenthomework.Grammar.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.Grammar.http.ListBanksByUserIdHttp;
import com.iflytek.studenthomework.Grammar.iview.IListBanksByUserIdView;

public class ListBanksByUserIdPresenter extends BaseMvpPresenter<IListBanksByUserIdView> {
    private ListBanksByUserIdHttp mListBanksByUserIdHttp = new ListBanksByUserIdHttp();

    public ListBanksByUserIdPresenter(IListBanksByUserIdView view) {
        attachView(view);
    }

    /** 解除绑定 */
    public void detachMvpView() {
        detachView();
    }

    /** 获取列表接口 */
    public void getListBanksByUserId(String userId, String safeid) {
        // The listener is created per call and looks up the view when each callback fires, not
        // when the request is made.
        mListBanksByUserIdHttp.getListBanksByUserId(userId,safeid, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onListBanksByUserIdReturned(baseModel);
                }
            }

            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onListBanksByUserIdStart();
                }
            }
        });
    }
}
