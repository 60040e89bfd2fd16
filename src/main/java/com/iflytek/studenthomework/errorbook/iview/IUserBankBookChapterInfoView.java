/*
 * View callbacks for the user bank book chapter info request: a start hook and one that receives
 * the returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserBankBookChapterInfoView extends BaseMvpView {

    void onUserBankBookChapterInfoStart();
    void onUserBankBookChapterInfoReturned(BaseModel baseModel);
}
