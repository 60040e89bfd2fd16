/*
 * View callbacks for the error-book chapter info request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IErrorBookChapterInfoView extends BaseMvpView {

    void onErrorBookChapterInfoStart();
    void onErrorBookChapterInfoReturned(BaseModel baseModel);
}
