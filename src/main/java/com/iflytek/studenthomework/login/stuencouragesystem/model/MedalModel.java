/*
 * Carries the data of one lit medal: its icon path, the time it was lit as a long, a title, an
 * integer type, an integer level and a condition text. The fields use snake_case names, and the
 * getters and setters mirror them as getHonor_title, setHonor_level and so on. Nothing is
 * validated; each value is stored and returned as given.
 */
package com.iflytek.studenthomework.login.stuencouragesystem.model;

/**
 * 已点亮勋章类
 */

public class MedalModel {

    private String picPath;  //已点亮勋章图标
    /**
     * Holds whatever long it is given, with no unit or epoch fixed here, and is 0 until set.
     */
    private long createime;  //勋章点亮时间
    private String honor_title;  //勋章标题
    private int honor_type;  //勋章类型
    private String honor_condition;  //勋章点亮条件
    private int honor_level;  //勋章级别

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public long getCreateime() {
        return createime;
    }

    public void setCreateime(long createime) {
        this.createime = createime;
    }

    public String getHonor_title() {
        return honor_title;
    }

    public void setHonor_title(String honor_title) {
        this.honor_title = honor_title;
    }

    public int getHonor_type() {
        return honor_type;
    }

    public void setHonor_type(int honor_type) {
        this.honor_type = honor_type;
    }

    public String getHonor_condition() {
        return honor_condition;
    }

    public void setHonor_condition(String honor_condition) {
        this.honor_condition = honor_condition;
    }

    public int getHonor_level() {
        return honor_level;
    }

    public void setHonor_level(int honor_level) {
        this.honor_level = honor_level;
    }

    /**
     * Prints all six fields, with the time shown as its raw long value.
     */
    @Override
    public String toString() {
        return "MedalModel{" +
                "picPath='" + picPath + '\'' +
                ", createime=" + createime +
                ", honor_title='" + honor_title + '\'' +
                ", honor_type=" + honor_type +
                ", honor_condition='" + honor_condition + '\'' +
                ", honor_level=" + honor_level +
                '}';
    }
}
