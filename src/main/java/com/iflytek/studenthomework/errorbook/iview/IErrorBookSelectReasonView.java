/*
 * View callbacks for the error-book select-reason request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IErrorBookSelectReasonView extends BaseMvpView {

    void onErrorBookSelectReasonStart();
    void onErrorBookSelectReasonReturned(BaseModel baseModel);
}
