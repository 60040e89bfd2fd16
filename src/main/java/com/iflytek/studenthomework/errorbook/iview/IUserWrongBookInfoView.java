/*
 * View callbacks for the user wrong book info request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserWrongBookInfoView extends BaseMvpView {

    void onUserWrongBookInfoStart();
    void onUserWrongBookInfoReturned(BaseModel baseModel);
}
