/*
 * View callbacks for the wrong-question list request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IGetWrongQueListView extends BaseMvpView {
    void onGetWrongQueListStart();
    void onGetWrongQueListReturned(BaseModel baseModel);
}
