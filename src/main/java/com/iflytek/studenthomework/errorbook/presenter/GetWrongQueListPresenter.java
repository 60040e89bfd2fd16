/*
 * Presenter that requests one page of a user's wrong questions through GetWrongQueListHttp,
 * filtered by bank, study section, book, chapter and mastered flag, and relays start and result to
 * its view. The view is attached at construction and detachMvpView calls the inherited detachView;
 * each callback checks getView for null so nothing is delivered without a view.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.GetWrongQueListHttp;
import com.iflytek.studenthomework.errorbook.iview.IGetWrongQueListView;

/**
 * 错题列表
 */
public class GetWrongQueListPresenter extends BaseMvpPresenter<IGetWrongQueListView> {

    private GetWrongQueListHttp mGetWrongQueListHttp;

    public GetWrongQueListPresenter(IGetWrongQueListView iGetWrongQueListView) {
        mGetWrongQueListHttp = new GetWrongQueListHttp();
        attachView(iGetWrongQueListView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * @param userid
     * @param bankCode
     * @param studySection
     * @param bookCode
     * @param chapterCode
     * @param isMastered
     * @param page
     * @param pagesize
     */
    public void getWrongQueList(String userid, String bankCode, int studySection, String bookCode,
                                String chapterCode, boolean isMastered, int page, int pagesize) {
        // Parameters are forwarded in their declared order with no validation of page or pagesize,
        // so paging bounds rest with the caller and the HTTP helper.
        mGetWrongQueListHttp.getWrongQueList(userid, bankCode, studySection, bookCode, chapterCode,
                isMastered, page, pagesize, new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {
                        if (getView() != null) {
                            getView().onGetWrongQueListStart();
                        }
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel baseModel) {
                        if (getView() != null) {
                            getView().onGetWrongQueListReturned(baseModel);
                        }
                    }
                });
    }
}
