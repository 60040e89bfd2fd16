/*
 * Presenter that deletes a printed wrong-book record via DeleteErrorBookListHttp and forwards
 * start and result events to its view. The view is attached at construction and detachMvpView
 * calls the inherited detachView; every callback re-reads getView and skips the call when it is
 * null, so no view method runs without a view present.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.DeleteErrorBookListHttp;
import com.iflytek.studenthomework.errorbook.iview.IDeleteErrorBookListView;

public class DeleteErrorBookListPresenter extends BaseMvpPresenter<IDeleteErrorBookListView> {

    private DeleteErrorBookListHttp mDeleteErrorBookListHttp;

    public DeleteErrorBookListPresenter(IDeleteErrorBookListView iDeleteErrorBookListView) {
        mDeleteErrorBookListHttp = new DeleteErrorBookListHttp();
        attachView(iDeleteErrorBookListView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * 删除打印错题本记录
     *
     * @param userid
     */
    public void delPrintErrorBookList(String userid, String printId) {
        // Both ids are passed through unchanged, and the returned BaseModel is handed to the view
        // as-is, leaving success checks to the view.
        mDeleteErrorBookListHttp.delPrintErrorBookList(userid, printId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onDeleteErrorBookListStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onDeleteErrorBookListReturned(baseModel);
                }
            }
        });
    }
}
