/*
 * Fetches homework with request type 1 and the bank id through CommFragment and shows a retry
 * toast when fetching fails.
 */
package com.iflytek.studenthomework.homeworklist;

import android.os.Bundle;

import com.iflytek.elpmobile.utils.ToastUtil;

public class HomeworkUnFinishFragment extends CommFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUrl() {
    }


    @Override
    public void onFail(String request) {
        ToastUtil.showShort(getActivity(), "获取作业失败，请重试");

    }


    @Override
    public void setParams() {
        mRequestParam.put("type", String.valueOf(1));
        mRequestParam.put("bankid", mBankid);
    }

}
