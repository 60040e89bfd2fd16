/*
 * View callbacks for the error-book source request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IErrorBookSourceView extends BaseMvpView {

    void onErrorBookSourceStart();
    void onErrorBookSourceReturned(BaseModel baseModel);
}
