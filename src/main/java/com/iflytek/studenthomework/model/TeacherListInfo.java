/*
 * Holds one teacher entry in a list. It carries the teacher id and name, online status, class id
 * and name, school name, account id, free and school-teacher flags, avatar URL, several counts
 * kept as strings, tutor price, creation time, picture URL, a seconds value and a star level.
 * Accessors keep the m prefix in their names, so callers must use names such as getmTeacherName.
 * The class implements Serializable without a serialVersionUID. The JVM therefore derives one from
 * the class shape, and adding or removing a field changes it and makes earlier serialized
 * instances fail to load.
 */
package com.iflytek.studenthomework.model;

import java.io.Serializable;

public class TeacherListInfo implements Serializable {

    private String mTeacherId;//老师id
    private String mTeacherName;//老师名字
    /**
     * An int that defaults to 0 until setmStatus is called, so an unset status reads as 0.
     */
    private int mStatus;//老师在线状态
    private String mBankId;//班级ID
    private String mBankName;//班级名字
    private String mSchoolName;//学校名字
    private String mAccid;
    private boolean mIsFree;
    private boolean mIsSchoolTeacher;
    private String mAvatorUrl;
    /**
     * These counts are strings, null until set, so they must be parsed before arithmetic or
     * numeric sorting.
     */
    private String mStarAllCount;
    private String mTutorCount;
    private String mOnlineCount;
    private String mTotalCount;
    /**
     * The price is a float, which cannot hold values like 0.1 exactly, so round it when formatting
     * for display.
     */
    private float mTutorPrice;
    private String mCreateTime;//创建时间
    private String mPictureUrl;
    private String mSecond;
    private String mStarLevel;//星星个数

    /**
     * The star level is text rather than a number; a caller drawing stars must parse it and handle
     * null.
     */
    public String getmStarLevel() {
        return mStarLevel;
    }

    public void setmStarLevel(String mStarLevel) {
        this.mStarLevel = mStarLevel;
    }

    public String getmSecond() {
        return mSecond;
    }

    public void setmSecond(String mSecond) {
        this.mSecond = mSecond;
    }

    public String getmPictureUrl() {
        return mPictureUrl;
    }

    public void setmPictureUrl(String mPictureUrl) {
        this.mPictureUrl = mPictureUrl;
    }

    public String getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public float getmTutorPrice() {
        return mTutorPrice;
    }

    public void setmTutorPrice(float mTutorPrice) {
        this.mTutorPrice = mTutorPrice;
    }

    public String getmTutorCount() {
        return mTutorCount;
    }

    public void setmTutorCount(String mTutorCount) {
        this.mTutorCount = mTutorCount;
    }

    public String getmOnlineCount() {
        return mOnlineCount;
    }

    public void setmOnlineCount(String mOnlineCount) {
        this.mOnlineCount = mOnlineCount;
    }

    public String getmTotalCount() {
        return mTotalCount;
    }

    public void setmTotalCount(String mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    public String getmTeacherId() {
        return mTeacherId;
    }

    public void setmTeacherId(String mTeacherId) {
        this.mTeacherId = mTeacherId;
    }

    public String getmTeacherName() {
        return mTeacherName;
    }

    public void setmTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getmBankId() {
        return mBankId;
    }

    public void setmBankId(String mBankId) {
        this.mBankId = mBankId;
    }

    public String getmBankName() {
        return mBankName;
    }

    public void setmBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public String getmSchoolName() {
        return mSchoolName;
    }

    public void setmSchoolName(String mSchoolName) {
        this.mSchoolName = mSchoolName;
    }

    public String getmAccid() {
        return mAccid;
    }

    public void setmAccid(String mAccid) {
        this.mAccid = mAccid;
    }

    /**
     * Boolean accessors use a get prefix rather than is, so tools that look for isX getters will
     * not find these flags.
     */
    public boolean getmIsFree() {
        return mIsFree;
    }

    public void setmIsFree(boolean mIsFree) {
        this.mIsFree = mIsFree;
    }

    public boolean getmIsSchoolTeacher() {
        return mIsSchoolTeacher;
    }

    public void setmIsSchoolTeacher(boolean mIsSchoolTeacher) {
        this.mIsSchoolTeacher = mIsSchoolTeacher;
    }

    public String getmAvatorUrl() {
        return mAvatorUrl;
    }

    public void setmAvatorUrl(String mAvatorUrl) {
        this.mAvatorUrl = mAvatorUrl;
    }

    public String getmStarAllCount() {
        return mStarAllCount;
    }

    public void setmStarAllCount(String mStarAllCount) {
        this.mStarAllCount = mStarAllCount;
    }
}
