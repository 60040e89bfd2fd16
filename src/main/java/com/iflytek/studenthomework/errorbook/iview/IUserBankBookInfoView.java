/*
 * View callbacks for user bank book info: start and result hooks, plus isFrobidUseModule, which
 * also receives a BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserBankBookInfoView extends BaseMvpView {

    void onUserBankBookInfoStart();
    void onUserBankBookInfoReturned(BaseModel baseModel);
    void isFrobidUseModule(BaseModel baseModel);
}
