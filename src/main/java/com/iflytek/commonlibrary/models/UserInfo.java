/*
 * Holds the signed-in user's account, school and class data as Serializable fields with accessors.
 * token, accid and classId start empty instead of null. setClassId also turns null into an empty
 * string, which lets getClassIds call isEmpty and split without a null check. bankType is a string
 * that can be set from text or from an int.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logged-in user (a visitor has an empty userId). classId holds the class ids separated by
 * commas; getClassIds splits them.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String userName;
    private String nickName;
    private String password;
    /**
     * token and accid start empty, so a fresh object gives "" from their getters, while the other
     * strings give null.
     */
    private String token = "";
    private String accid = "";
    /**
     * The m prefix carries into the accessor names getmUserType and setmUserType.
     */
    private String mUserType;
    private String schoolId;
    private String schoolName;
    private String className;
    private String studySection;
    private String avator;
    /**
     * isreg is an int flag, not a boolean, and starts at 0.
     */
    private int isreg;
    private String mobile;
    private String bank;
    private String bankType;
    private String categoryName;
    private String cycoreId;
    private String ledgeId;
    private String lastModifyData;
    /**
     * Starts empty, and setClassId maps null to empty, so getClassIds can use it directly.
     */
    private String classId = "";
    /**
     * isShowCommunity is false until set, and its getter is named getIsShowCommunity.
     */
    private boolean isShowCommunity;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getmUserType() {
        return mUserType;
    }

    public void setmUserType(String mUserType) {
        this.mUserType = mUserType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudySection() {
        return studySection;
    }

    public void setStudySection(String studySection) {
        this.studySection = studySection;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getIsreg() {
        return isreg;
    }

    public void setIsreg(int isreg) {
        this.isreg = isreg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setBankType(int bankType) {
        // Stores the int as decimal text, so 3 becomes "3", and getBankType returns a string
        // whichever setter was used.
        this.bankType = String.valueOf(bankType);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCycoreId() {
        return cycoreId;
    }

    public void setCycoreId(String cycoreId) {
        this.cycoreId = cycoreId;
    }

    public String getLedgeId() {
        return ledgeId;
    }

    public void setLedgeId(String ledgeId) {
        this.ledgeId = ledgeId;
    }

    public String getLastModifyData() {
        return lastModifyData;
    }

    public void setLastModifyData(String lastModifyData) {
        this.lastModifyData = lastModifyData;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        // A null argument is stored as an empty string.
        this.classId = classId == null ? "" : classId;
    }

    public List<String> getClassIds() {
        // An empty classId gives a new empty list rather than a list holding one empty string,
        // which "".split(",") would return.
        if (classId.isEmpty()) {
            return new ArrayList<String>();
        }
        // split drops trailing empty parts but keeps leading and middle ones, and it does not trim
        // spaces: "a,,b," gives [a, "", b], and " a,b" gives [" a", b]. The result is copied into
        // a new ArrayList on each call, so callers may change it freely without touching classId.
        return new ArrayList<String>(Arrays.asList(classId.split(",")));
    }

    public boolean getIsShowCommunity() {
        return isShowCommunity;
    }

    public void setIsShowCommunity(boolean isShowCommunity) {
        this.isShowCommunity = isShowCommunity;
    }
}
