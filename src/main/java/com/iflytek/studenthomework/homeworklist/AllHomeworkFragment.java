/*
 * Supplies the unfiltered homework list request, with type 0 plus the selected bank id, and shows
 * a short toast when loading fails.
 */
package com.iflytek.studenthomework.homeworklist;

import com.iflytek.elpmobile.utils.ToastUtil;

public class AllHomeworkFragment extends CommFragment {

    @Override
    public void onFail(String result) {
        ToastUtil.showShort(getActivity(),"获取作业失败，请重试");
    }

    @Override
    public void setParams() {
        mRequestParam.put("type", String.valueOf(0));
        mRequestParam.put("bankid",mBankid);
    }

    @Override
    public void setUrl() {
    }
}
