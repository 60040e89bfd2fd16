package com.iflytek.studenthomework.model;

/**
 * 关联学生相关属性
 */
public class CheckStudentListInfo {

    // ------------------------- 成员变量 -------------------------
    private String mId;
    // 学生姓名
    private String mStudentName;
    // 学生ID
    private String mStudentId;
    /**
     * Score is kept as text. Nothing here parses or checks it.
     */
    private String mScore;
    // 是否完成
    private int mIscompleted;

    private String mPhoto;

    /**
     * Every String field here is null until its setter is called.
     */
    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * 获取 成员变量 属性 学生姓名
     *
     * @return property 属性
     */
    public String getStudentName() {
        return mStudentName;
    }

    /**
     * 设置 成员变量 属性 学生姓名
     *
     * @param aStudentName 属性
     */
    public void setStudentName(String aStudentName) {
        mStudentName = aStudentName;
    }

    /**
     * 获取 属性 学生ID
     *
     * @return property 属性
     */
    public String getStudentId() {
        return mStudentId;
    }

    /**
     * 设置 属性 学生ID
     *
     * @param aStudentId 属性
     */
    public void setStudentId(String aStudentId) {
        mStudentId = aStudentId;
    }

    /**
     * 获取 属性 分数
     *
     * @return property 属性
     */
    public String getScore() {
        return mScore;
    }

    /**
     * 设置 属性 分数
     *
     * @param aScore 属性
     */
    public void setScore(String aScore) {
        mScore = aScore;
    }

    /**
     * 获取 属性 是否完成
     *
     * @return property 属性
     */
    public int getIscompleted() {
        return mIscompleted;
    }

    /**
     * 设置 属性 是否完成
     *
     * @param aIscompleted 属性
     */
    public void setIscompleted(int aIscompleted) {
        mIscompleted = aIscompleted;
    }

    /**
     * 获取 属性 mPhoto
     *
     * @return property 属性
     */
    public String getPhoto() {
        return mPhoto;
    }

    /**
     * 设置 属性 mPhoto
     *
     * @param mPhoto 属性
     */
    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }
}
