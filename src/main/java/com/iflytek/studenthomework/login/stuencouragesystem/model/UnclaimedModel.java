/*
 * Carries an unclaimed medal's icon path, title, condition text and integer flag, using camelCase
 * names unlike the lit-medal class. It extends an empty base class, so it gains no fields or
 * behavior from it.
 */
package com.iflytek.studenthomework.login.stuencouragesystem.model;

/**
 * 未领取勋章类
 */

public class UnclaimedModel extends MedalBaseModel {

    /**
     * Defaults to 0 until set, and no value is rejected.
     */
    private int flag;
    private String picPath;
    private String honorCondition;
    private String honorTitle;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getHonorTitle() {
        return honorTitle;
    }

    public void setHonorTitle(String honorTitle) {
        this.honorTitle = honorTitle;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getHonorCondition() {
        return honorCondition;
    }

    public void setHonorCondition(String honorCondition) {
        this.honorCondition = honorCondition;
    }
}
