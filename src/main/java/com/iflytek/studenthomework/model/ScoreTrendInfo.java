/*
 * One point on an exam score trend: exam id, exam date held as a long, two rank strings and two
 * count strings. Fields are declared after some accessors, which Java allows; the accessors only
 * store and return them.
 */
package com.iflytek.studenthomework.model;

public class ScoreTrendInfo {
    private String mExamid;

    public String getExamid() {
        return mExamid;
    }

    public void setExamid(String mExamid) {
        this.mExamid = mExamid;
    }

    public long getExamdate() {
        return mExamdate;
    }

    public void setExamdate(long mExamdate) {
        this.mExamdate = mExamdate;
    }

    /**
     * Unlike the string fields, which start as null, this long starts at 0, so an unset date
     * cannot be told apart from a stored 0.
     */
    private long mExamdate;

    public String getCrank() {
        return mCrank;
    }

    public void setCrank(String mCrank) {
        this.mCrank = mCrank;
    }

    public String getSrank() {
        return mSrank;
    }

    public void setSrank(String mSrank) {
        this.mSrank = mSrank;
    }

    public String getClassCount() {
        return mClassCount;
    }

    public void setClassCount(String mClassCount) {
        this.mClassCount = mClassCount;
    }

    public String getSchoolCount() {
        return mSchoolCount;
    }

    public void setSchoolCount(String mSchoolCount) {
        this.mSchoolCount = mSchoolCount;
    }

    /**
     * Ranks and counts are strings like the rest of the strings here, so they must be parsed
     * before any arithmetic or numeric sorting.
     */
    private String mCrank;

    private String mSrank;

    private String mClassCount;

    private String mSchoolCount;
}
