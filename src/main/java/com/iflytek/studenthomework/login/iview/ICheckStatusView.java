/*
 * Callbacks a status check drives: one when the check starts, one with the parsed reply.
 */
package com.iflytek.studenthomework.login.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * Function:查询状态信息接口回调
 */

public interface ICheckStatusView extends BaseMvpView {
    void onCheckStatusStart();
    void onCheckStatusReturned(BaseModel responseData);
}
