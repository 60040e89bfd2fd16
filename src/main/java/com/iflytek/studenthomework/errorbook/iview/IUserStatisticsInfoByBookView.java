/*
 * View callbacks for the by-book user statistics request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserStatisticsInfoByBookView extends BaseMvpView {

    void onUserStatisticsInfoByBookStart();
    void onUserStatisticsInfoByBookReturned(BaseModel baseModel);
}
