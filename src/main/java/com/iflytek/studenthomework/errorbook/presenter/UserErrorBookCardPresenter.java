/*
 * Drives two independent requests for the error-book card screen, each through its own http helper
 * created in the constructor: one loads the card info for a book, the other checks a module's
 * status. Both report to the same attached view, and every callback checks getView() for null
 * first. The two calls share no state, so they may run in either order.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.CheckModuleStatusHttp;
import com.iflytek.studenthomework.errorbook.http.UserErrorBookCardHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserErrorBookCardView;

/**
 * 错题卡
 */
public class UserErrorBookCardPresenter extends BaseMvpPresenter<IUserErrorBookCardView> {

    private UserErrorBookCardHttp mUserErrorBookCardInfoHttp;
    private CheckModuleStatusHttp mCheckModuleStatusHttp;

    public UserErrorBookCardPresenter(IUserErrorBookCardView view) {
        mUserErrorBookCardInfoHttp = new UserErrorBookCardHttp();
        mCheckModuleStatusHttp = new CheckModuleStatusHttp();
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    public void userErrorBookCard(String userid, int studySection, String bookcode) {
        // bookcode goes to the helper as given, and the start and finished events map to the
        // view's card-info callbacks.
        mUserErrorBookCardInfoHttp.userErrorBookCardInfo(userid, studySection, bookcode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onUserErrorBookCardInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (getView() != null) {
                    getView().onUserErrorBookCardInfoReturned(t);
                }
            }
        });
    }

    /**
     * Unlike userErrorBookCard, this request sends no start event to the view. Only the finished
     * result is passed on, through isFrobidUseModule, and the BaseModel is not read here.
     */
    public void checkModuleStatus(String userid, int moduleid) {
        mCheckModuleStatusHttp.requestCheckModuleStatus(userid, moduleid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (getView() != null) {
                    getView().isFrobidUseModule(t);
                }
            }
        });
    }
}
