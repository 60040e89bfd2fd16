/*
 * Fetches homework with request type 2 and the bank id through CommFragment and shows a retry
 * toast when fetching fails; setUrl adds nothing here.
 */
package com.iflytek.studenthomework.homeworklist;

import com.iflytek.elpmobile.utils.ToastUtil;

public class HomeworkFinishedFragment extends CommFragment {
    @Override
    public void setUrl() {
    }


    @Override
    public void onFail(String request) {
        ToastUtil.showShort(getActivity(), "获取作业失败，请重试");
    }


    @Override
    public void setParams() {
        mRequestParam.put("type", String.valueOf(2));
        mRequestParam.put("bankid", mBankid);
    }
}
