/*
 * Presenter that fetches recommended micro lectures for the lecture being played. It passes the
 * result to the view only while the view is attached, and ignores the start of the request.
 */
package com.iflytek.studycenter.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studycenter.IView.IMcvRecommendView;
import com.iflytek.studycenter.http.McvRecommendHttp;

/**
 * mcv播放页面，推荐微课 Presenter
 */
public class McvRecommendPresenter extends BaseMvpPresenter<IMcvRecommendView> {
    private McvRecommendHttp recommendHttp = new McvRecommendHttp();

    /**
     * 获取推荐微课
     * @param lessonId 课程id
     * @param size 推荐微课的推荐数量
     */
    public void getRecommendMcv(String lessonId,int size){
        // size is passed through unchanged as the number of recommendations to request.
        recommendHttp.getRecommendMcv(lessonId, size, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel resultBundle) {
                // If the view has been detached by the time the response arrives, the result is
                // discarded.
                if (isViewAttached()){
                    getView().onGetRecommendMcvResult(resultBundle);
                }
            }
        });
    }
}
