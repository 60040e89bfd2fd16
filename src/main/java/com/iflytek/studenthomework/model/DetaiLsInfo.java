/*
 * Teacher detail entity holding id, account id, name, school, bank name, age, tags, tutoring count
 * and price, fans, intro, star level, small course count, status, star count and a cartoon URL.
 * The age and most counts are stored as strings, while price is a double and status and star count
 * are ints, so callers must parse the string fields before doing any arithmetic. No field has an
 * initial value, so strings start as null and numbers as 0 until set.
 */
package com.iflytek.studenthomework.model;

/**
 * 老师详情的实体
 */
public class DetaiLsInfo {
    private String id; //老师Id
    private String accid; //账号id
    private String teacherName; //老师姓名
    private String schoolName; //毕业学校
    private String bankName;
    private String teacherAge; //老师年龄
    private String tags; //标签
    private String tutorCount; //辅导次数
    /**
     * A double cannot hold every decimal amount exactly; for example 0.1 + 0.2 gives
     * 0.30000000000000004, so sums or equality checks on prices can show rounding.
     */
    private double tutorPrice; //辅导价格
    private String fansCount; //粉丝
    private String intro; //老师介绍
    /**
     * The star level is text, separate from the int starCount below, and nothing in this class
     * keeps the two consistent.
     */
    private String starLevel; //老师等级
    private String smallCourseCount; //小课数量
    /**
     * Defaults to 0 when no status has been set.
     */
    private int status; //状态
    private int starCount;
    private String cartoonUrl; //漫画url

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTeacherAge() {
        return teacherAge;
    }

    public void setTeacherAge(String teacherAge) {
        this.teacherAge = teacherAge;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTutorCount() {
        return tutorCount;
    }

    public void setTutorCount(String tutorCount) {
        this.tutorCount = tutorCount;
    }

    public double getTutorPrice() {
        return tutorPrice;
    }

    public void setTutorPrice(double tutorPrice) {
        this.tutorPrice = tutorPrice;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public String getSmallCourseCount() {
        return smallCourseCount;
    }

    public void setSmallCourseCount(String smallCourseCount) {
        this.smallCourseCount = smallCourseCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public String getCartoonUrl() {
        return cartoonUrl;
    }

    public void setCartoonUrl(String cartoonUrl) {
        this.cartoonUrl = cartoonUrl;
    }

}
