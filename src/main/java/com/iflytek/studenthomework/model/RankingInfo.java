/*
 * Holds one ranking row: the position, an integer total score, and a student's id, name, photo and
 * school name. Numbers start at 0 and strings at null, so an unfilled row reads ranking 0 with
 * null names.
 */
package com.iflytek.studenthomework.model;

public class RankingInfo {

    private int mRanking = 0;
    /**
     * An int here, unlike the float score in HomeWorkItemInfo, so a fractional score must be
     * converted to int before it can be passed to setTotalScore.
     */
    private int mTotalScore = 0;
    /**
     * Null until set, so callers that display it check for null first.
     */
    private String mStuId = null;
    private String mStuName = null;
    private String mStuPhoto = null;
    private String mSchoolName = null;

    public String getmSchoolName() {
        return mSchoolName;
    }

    public void setmSchoolName(String mSchoolName) {
        this.mSchoolName = mSchoolName;
    }

    public int getRanking() {
        return mRanking;
    }
    public void setRanking(int ranking) {
        mRanking = ranking;
    }

    public int getTotalScore() {
        return mTotalScore;
    }
    public void setTotalScore(int totalScore) {
        mTotalScore = totalScore;
    }

    public String getStuId() {
        return mStuId;
    }
    public void setStuId(String stuId) {
        mStuId = stuId;
    }

    public String getStuName() {
        return mStuName;
    }
    public void setStuName(String stuName) {
        mStuName = stuName;
    }

    public String getStuPhoto() {
        return mStuPhoto;
    }
    public void setStuPhoto(String stuPhoto) {
        mStuPhoto = stuPhoto;
    }
}
