/*
 * View callbacks for loading user mastered info: a start hook and one that receives the returned
 * BaseModel.
 */
package com.iflytek.studenthomework.errorbook.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IUserMasteredInfoView extends BaseMvpView {

    void onLoadUserMasteredInfoStart();
    void onLoadUserMasteredInfoReturned(BaseModel baseModel);
}
