/*
 * Callbacks a view implements to hear when the bank-list request starts and when its parsed result
 * arrives.
 */
package com.iflytek.studenthomework.Grammar.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IListBanksByUserIdView extends BaseMvpView {
    void onListBanksByUserIdStart();

    void onListBanksByUserIdReturned(BaseModel baseModel);
}
