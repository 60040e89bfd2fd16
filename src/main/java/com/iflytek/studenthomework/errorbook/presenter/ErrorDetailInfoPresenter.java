/*
 * Presenter for a single wrong question's detail screen: it fetches the detail, deletes the
 * question, and sets its review status, each through its own HTTP helper, and forwards every
 * result to the view. It declares no constructor or detach method, so the view has to be attached
 * through the inherited BaseMvpPresenter methods before results can be delivered. Each call builds
 * a fresh helper, and every start callback is left empty.
 */
package com.iflytek.studenthomework.errorbook.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studenthomework.errorbook.http.DelWrongQueHttp;
import com.iflytek.studenthomework.errorbook.http.SetReviewStatusHttp;
import com.iflytek.studenthomework.errorbook.http.WrongQueDetailHttp;
import com.iflytek.studenthomework.errorbook.iview.IErrorDetailInfoView;

/**
 * 错题详情
 */
public class ErrorDetailInfoPresenter extends BaseMvpPresenter<IErrorDetailInfoView> {

    /**
     * 获取指定错题详情
     */
    public void getWrongQueDetail(String wrongqueId) {
        WrongQueDetailHttp getErrorBookInfoHttp = new WrongQueDetailHttp();
        // No start event reaches the view, so any loading indicator for this request must be
        // handled by the caller.
        getErrorBookInfoHttp.getWrongQueDetail(wrongqueId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onGetErrorDetailInfoResult(baseModel);
                }
            }
        });
    }

    /**
     * 删除学生错题
     */
    public void delWrongQue(String userid, String wrongqueId) {
        DelWrongQueHttp delWrongQueHttp = new DelWrongQueHttp();
        // The user id and question id are forwarded unchanged; the view gets the raw BaseModel to
        // judge whether the deletion succeeded.
        delWrongQueHttp.delWrongQue(userid, wrongqueId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onDelErrorResult(baseModel);
                }
            }
        });
    }

    /**
     * isReview is forwarded without a range check, and the result arrives through
     * onSetReviewStatusResult only while a view is attached.
     */
    public void setReviewStatus(String userid, String wrongqueId, int isReview) {
        SetReviewStatusHttp setReviewStatusHttp = new SetReviewStatusHttp();
        setReviewStatusHttp.setReviewStatus(userid, wrongqueId, isReview, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (getView() != null) {
                    getView().onSetReviewStatusResult(baseModel);
                }
            }
        });
    }
}
