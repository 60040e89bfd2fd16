/*
 * Sends the same request as HomeworkFinishedFragment plus isreport set to "1", and keeps its
 * failure toast.
 */
package com.iflytek.studenthomework.homeworklist;

public class HomeworkReportFragment extends HomeworkFinishedFragment {

    @Override
    public void setParams() {
        mRequestParam.put("isreport", "1");
        mRequestParam.put("bankid", mBankid);
        mRequestParam.put("type", String.valueOf(2));
    }

    @Override
    public void httpRequest() {
        super.httpRequest();
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
    }
}
