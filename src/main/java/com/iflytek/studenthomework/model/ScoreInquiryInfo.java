/*
 * Holds one exam's score-inquiry figures: exam id and name, total score, class and school rank,
 * two student counts, average score, and class and school high scores. Every value is a String,
 * stored and returned unchanged and null until set, so callers that need numbers must parse them
 * and handle null or non-numeric text themselves.
 */
package com.iflytek.studenthomework.model;

public class ScoreInquiryInfo {
    private String mExamId;

    private String mExamName;

    private String mTotalScore;

    /**
     * Ranks and counts are kept as text, so comparing them as strings orders them lexically:
     * "10".compareTo("9") is negative, putting rank 10 before rank 9 unless the values are parsed
     * first.
     */
    private String mTotalClassRank;

    private String mTotalSchoolRank;

    private String mClassStuCount;

    private String mStuCount;

    private String mAvgScore;

    /**
     * The high scores and average are also strings; no conversion happens here, so a value such as
     * "85.5" must be parsed as a decimal, not an int.
     */
    private String mClassHighScore;

    private String mSchoolHighScore;

    public String getExamId() {
        return mExamId;
    }

    public void setExamId(String mExamId) {
        this.mExamId = mExamId;
    }

    public String getExamName() {
        return mExamName;
    }

    public void setExamName(String mExamName) {
        this.mExamName = mExamName;
    }

    public String getTotalScore() {
        return mTotalScore;
    }

    public void setTotalScore(String mTotalScore) {
        this.mTotalScore = mTotalScore;
    }

    public String getTotalClassRank() {
        return mTotalClassRank;
    }

    public void setTotalClassRank(String mTotalClassRank) {
        this.mTotalClassRank = mTotalClassRank;
    }

    public String getTotalSchoolRank() {
        return mTotalSchoolRank;
    }

    public void setTotalSchoolRank(String mTotalSchoolRank) {
        this.mTotalSchoolRank = mTotalSchoolRank;
    }

    public String getClassStuCount() {
        return mClassStuCount;
    }

    public void setClassStuCount(String mClassStuCount) {
        this.mClassStuCount = mClassStuCount;
    }

    public String getStuCount() {
        return mStuCount;
    }

    public void setStuCount(String mStuCount) {
        this.mStuCount = mStuCount;
    }

    public String getAvgScore() {
        return mAvgScore;
    }

    public void setAvgScore(String mAvgScore) {
        this.mAvgScore = mAvgScore;
    }

    public String getClassHighScore() {
        return mClassHighScore;
    }

    public void setClassHighScore(String mClassHighScore) {
        this.mClassHighScore = mClassHighScore;
    }

    public String getSchoolHighScore() {
        return mSchoolHighScore;
    }

    public void setSchoolHighScore(String mSchoolHighScore) {
        this.mSchoolHighScore = mSchoolHighScore;
    }
}
