/*
 * MVP view contract with one callback, which gets the recommended micro-lecture request's result
 * as a BaseModel.
 */
package com.iflytek.studycenter.IView;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * Receives the recommended micro-lectures.
 */
public interface IMcvRecommendView extends BaseMvpView {
    void onGetRecommendMcvResult(BaseModel model);
}
