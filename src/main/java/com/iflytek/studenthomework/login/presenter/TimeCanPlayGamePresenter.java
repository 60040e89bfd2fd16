/*
 * Asks TimeCanPlayGameHttp for the remaining game time of the given safeid and relays the
 * request's start and result to the attached ITimeCanPlayGameView. The view is attached in the
 * constructor and released by detachMvpView. Each callback checks getView() for null, so a late
 * response after detachment is dropped.
 */
package com.iflytek.studenthomework.login.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.login.http.TimeCanPlayGameHttp;
import com.iflytek.studenthomework.login.view.ITimeCanPlayGameView;

public class TimeCanPlayGamePresenter extends BaseMvpPresenter<ITimeCanPlayGameView> {
    private TimeCanPlayGameHttp mTimeCanPlayGameHttp = new TimeCanPlayGameHttp();

    public TimeCanPlayGamePresenter(ITimeCanPlayGameView mvpView) {
        attachView(mvpView);
    }

    public void detachMvpView() {
        detachView();
    }

    /**
     * 查询剩余游戏时间
     */
    public void timeCanPlayGame(String safeid) {
        mTimeCanPlayGameHttp.timeCanPlayGame(safeid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onTimeCanPlayGameStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // The result is handed over typed as BaseModel, whatever subtype the HTTP layer
                // built.
                if (getView() != null) {
                    getView().onTimeCanPlayGameReturned(baseModel);
                }
            }
        });
    }
}
