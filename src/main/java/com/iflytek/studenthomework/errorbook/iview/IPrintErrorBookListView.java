/*
 * View callbacks for printing the error-book list: a start hook and one that receives the returned
 * BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IPrintErrorBookListView extends BaseMvpView {

    void onPrintErrorBookListStart();
    void onPrintErrorBookListReturned(BaseModel baseModel);
}
