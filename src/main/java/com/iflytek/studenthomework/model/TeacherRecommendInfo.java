/*
 * Holds a short teacher profile: id, name, level, photo URL, description, class and class id,
 * school, and two int flags for followed and is-my-teacher. String fields start as null and the
 * flags start at 0. The fixed serialVersionUID keeps Java serialization from rejecting earlier
 * streams on an id mismatch when fields are added or removed.
 */
package com.iflytek.studenthomework.model;

import java.io.Serializable;

// 老师简要简绍
public class TeacherRecommendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 老师id
    private String mTeaId = null;

    public String getTeaId() {
        return mTeaId;
    }

    public void setTeaId(String mTeaId) {
        this.mTeaId = mTeaId;
    }

    // 老师姓名
    private String mTeaName = null;

    public String getTeaName() {
        return mTeaName;
    }

    public void setTeaName(String mTeaName) {
        this.mTeaName = mTeaName;
    }

    // 老师等级
    private String mTeaLevel = null;

    public String getTeaLevel() {
        return mTeaLevel;
    }

    public void setTeaLevel(String mTeaLevel) {
        this.mTeaLevel = mTeaLevel;
    }

    // 老师头像url
    private String mTeaPhoto = null;

    public String getTeaPhoto() {
        return mTeaPhoto;
    }

    public void setTeaPhoto(String mTeaPhoto) {
        this.mTeaPhoto = mTeaPhoto;
    }

    // 老师详细信息
    private String mTeaDescription = null;

    public String getTeaDescription() {
        return mTeaDescription;
    }

    public void setTeaDescription(String mTeaDescription) {
        this.mTeaDescription = mTeaDescription;
    }

    // 是否关注(0 未关注 1已关注)
    private int isFocused = 0;

    public int getIsFocused() {
        return isFocused;
    }

    public void setIsFocused(int isFocused) {
        this.isFocused = isFocused;
    }

    // 老师所属班级
    private String mBank = null;

    public String getBank() {
        return mBank;
    }

    public void setBank(String mBank) {
        this.mBank = mBank;
    }

    // 老师所属班级id
    private String mBankId = null;

    public String getBankId() {
        return mBankId;
    }

    public void setBankId(String mBankId) {
        this.mBankId = mBankId;
    }

    // 是否是我的老师 0 不是我的老师 1是我的老师
    private int isMyTea = 0;

    public int getIsMyTea() {
        return isMyTea;
    }

    /**
     * Like isFocused, this flag stays 0 unless set, so an unset teacher reads as not mine.
     */
    public void setIsMyTea(int isMyTea) {
        this.isMyTea = isMyTea;
    }

    // 老师学校
    private String mTeaSchool = null;

    public String getTeaSchool() {
        return mTeaSchool;
    }

    public void setTeaSchool(String mTeaSchool) {
        this.mTeaSchool = mTeaSchool;
    }

}
