/*
 * View callbacks for the user bank book switch chapter info request: a start hook and one that
 * receives the returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserBankBookSwitchChapterInfoView extends BaseMvpView {

    void onUserBankBookSwitchChapterInfoStart();
    void onUserBankBookSwitchChapterInfoReturned(BaseModel baseModel);
}
