/*
 * View callbacks for the print-confirmation request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IConfirmPrintView extends BaseMvpView {

    void onConfirmPrintStart();
    void onConfirmPrintReturned(BaseModel baseModel);
}
