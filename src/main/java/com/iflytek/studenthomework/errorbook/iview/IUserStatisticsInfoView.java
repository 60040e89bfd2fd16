/*
 * View callbacks for the user statistics info request: a start hook and one that receives the
 * returned BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserStatisticsInfoView extends BaseMvpView {

    void onUserStatisticsInfoStart();
    void onUserStatisticsInfoReturned(BaseModel baseModel);
}
