/*
 * View callbacks for the user error-book card request: start and result hooks, plus
 * isFrobidUseModule, which also receives a BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserErrorBookCardView extends BaseMvpView {

    void onUserErrorBookCardInfoStart();
    void onUserErrorBookCardInfoReturned(BaseModel baseModel);
    void isFrobidUseModule(BaseModel baseModel);
}
