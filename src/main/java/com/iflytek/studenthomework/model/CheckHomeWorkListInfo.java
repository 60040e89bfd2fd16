/*
 * Row model for a homework list: type, a submission flag, id, title, create and due times,
 * submitted, checked and total counts, check type, checker name and id, and subject. The
 * constructor sets every string field to an empty string and the three counts to 0. Type, check
 * type, both times and the submit flag keep their Java defaults of 0 and false.
 */
package com.iflytek.studenthomework.model;

public class CheckHomeWorkListInfo {

    /**
     * 作业类型
     */
    private int mType;
    /**
     * 作业列表显示不显示未提交
     */
    private boolean isSubmit;

    /**
     * 作业Id
     */
    private String mHomeworkId;
    /**
     * 作业创建时间
     */
    private long mHomeworkCreateTime;
    /**
     * 作业标题
     */
    private String mHomeworkTitle;
    /**
     * 截止时间
     */
    private long mHomeworkFinishTime;
    /**
     * 已提交人数
     */
    private int mSubmitCount;
    /**
     * 已批改人数
     */
    private int mCheckedCount;

    /**
     * 总人数
     */
    private int mTotal;
    /**
     * 批阅类型
     */
    private int mCheckType;
    /**
     * 批阅人
     */
    private String mCheckUseName;
    /**
     * 批阅人Id
     */
    private String mCheckUseID;
    /**
     * 学科
     */
    private String mSubject;

    /**
     * Strings start empty here instead of null, so a row built without setters still returns
     * non-null text from every string getter.
     */
    public CheckHomeWorkListInfo() {
        this.mHomeworkId = "";
        this.mHomeworkTitle = "";
        this.mSubmitCount = 0;
        this.mTotal = 0;
        this.mCheckedCount = 0;
        this.mCheckUseName = "";
        this.mCheckUseID = "";
        this.mSubject = "";
    }

    public String getHomeworkId() {
        return mHomeworkId;
    }

    public void setHomeworkId(String mHomeworkId) {
        this.mHomeworkId = mHomeworkId;
    }

    /**
     * The field is a primitive long, so the boxed value returned here is never null.
     */
    public Long getHomeworkCreateTime() {
        return mHomeworkCreateTime;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setHomeworkCreateTime(Long mHomeworkCreateTime) {
        this.mHomeworkCreateTime = mHomeworkCreateTime;
    }

    public String getHomeworkTitle() {
        return mHomeworkTitle;
    }

    public void setHomeworkTitle(String mHomeworkTitle) {
        this.mHomeworkTitle = mHomeworkTitle;
    }

    /**
     * Unlike the create time, the due time uses primitive long in both its getter and setter.
     */
    public long getHomeworkFinishTime() {
        return mHomeworkFinishTime;
    }

    public void setHomeworkFinishTime(long mHomeworkFinishTime) {
        this.mHomeworkFinishTime = mHomeworkFinishTime;
    }

    public int getSubmitCount() {
        return mSubmitCount;
    }

    public void setSubmitCount(int mSubmitCount) {
        this.mSubmitCount = mSubmitCount;
    }

    public int getCheckedCount() {
        return mCheckedCount;
    }

    public void setCheckedCount(int mCheckedCount) {
        this.mCheckedCount = mCheckedCount;
    }

    public int getCheckType() {
        return mCheckType;
    }

    public void setCheckType(int checkType) {
        this.mCheckType = checkType;
    }

    public String getCheckUseName() {
        return mCheckUseName;
    }

    public void setCheckUseName(String mCheckUseName) {
        this.mCheckUseName = mCheckUseName;
    }

    public String getCheckUseID() {
        return mCheckUseID;
    }

    public void setCheckUseID(String mCheckUseID) {
        this.mCheckUseID = mCheckUseID;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int mTotal) {
        this.mTotal = mTotal;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Reads the flag that decides whether the list shows "not submitted"; it stays false unless
     * setSubmit changes it.
     */
    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean isSubmit) {
        this.isSubmit = isSubmit;
    }
}
