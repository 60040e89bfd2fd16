/*
 * View callbacks for one error's details: three hooks, each receiving the BaseModel from fetching
 * the detail, deleting it or setting its review status.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IErrorDetailInfoView extends BaseMvpView {

    void onGetErrorDetailInfoResult(BaseModel baseModel);
    void onDelErrorResult(BaseModel baseModel);
    void onSetReviewStatusResult(BaseModel baseModel);
}
