/*
 * Callback interface that a view implements to hear that a game may start and to receive the
 * network result.
 */
package com.iflytek.studenthomework.login.view;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface ITimeCanPlayGameView extends BaseMvpView {

    /**
     * 可以的时候返回
     */
    void onTimeCanPlayGameStart();

    /**
     * 网络返回
     */
    void onTimeCanPlayGameReturned(BaseModel model);

}
