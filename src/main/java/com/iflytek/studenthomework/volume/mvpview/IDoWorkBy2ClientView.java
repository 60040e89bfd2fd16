/*
 * Callback contract for a view that wants to know when the DoWorkBy2Client request starts and when
 * it finishes with its raw response and parsed model.
 */
package com.iflytek.studenthomework.volume.mvpview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IDoWorkBy2ClientView extends BaseMvpView {

    void onDoWorkBy2ClientStart();

    void onDoWorkBy2ClientFinished(String response, BaseModel baseModel);


}
