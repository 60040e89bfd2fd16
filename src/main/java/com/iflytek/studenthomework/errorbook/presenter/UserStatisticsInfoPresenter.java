/*
 * Loads a user's overall wrong-answer statistics through one http helper, with no book or bank
 * code, and passes the start and finished events to the attached view. The view is attached in the
 * constructor and released in detachMvpView.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.UserStatisticsInfoHttp;
import com.iflytek.studenthomework.errorbook.iview.IUserStatisticsInfoView;

/**
 * 错题集中错题统计
 */
public class UserStatisticsInfoPresenter extends BaseMvpPresenter<IUserStatisticsInfoView> {
    private UserStatisticsInfoHttp mUserStatisticsInfoHttp;

    public UserStatisticsInfoPresenter(IUserStatisticsInfoView view) {
        mUserStatisticsInfoHttp = new UserStatisticsInfoHttp();
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }
    public void userStatisticsInfo(String userid, int studySection, boolean isNeedBank, boolean isNeedErrorType, boolean isNeedDifficult, boolean isNeedQuesType) {
        // isNeedBank and the other three flags go to the helper unchanged to choose which
        // breakdowns are requested. Each callback checks getView() for null, and the result
        // reaches the view unread.
        mUserStatisticsInfoHttp.userStatisticsInfo(userid, studySection, isNeedBank, isNeedErrorType, isNeedDifficult, isNeedQuesType, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onUserStatisticsInfoStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel t) {
                if (getView() != null) {
                    getView().onUserStatisticsInfoReturned(t);
                }
            }
        });
    }
}
