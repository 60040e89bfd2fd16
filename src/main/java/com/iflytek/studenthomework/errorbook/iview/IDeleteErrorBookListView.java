/*
 * View callbacks for deleting error-book list entries: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IDeleteErrorBookListView extends BaseMvpView {

    void onDeleteErrorBookListStart();
    void onDeleteErrorBookListReturned(BaseModel baseModel);
}
