package com.iflytek.commonlibrary.models;

/**
 * The report of a finished homework as the report page reads it: the student's evaluation plus
 * whether the answers may be shown yet (cananwser 1).
 */
public class ReportInfoNew extends ReportInfo {
    private int mCananwser;

    public int getCananwser() {
        return mCananwser;
    }

    public void setCananwser(int cananwser) {
        mCananwser = cananwser;
    }
}
