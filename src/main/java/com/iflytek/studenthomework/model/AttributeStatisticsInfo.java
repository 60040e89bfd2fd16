/*
 * Plain holder for one error-cause statistic: the number of wrong questions, the cause text and
 * its tag id. The count and id start at 0 and the text at null until the setters run.
 */
package com.iflytek.studenthomework.model;

public class AttributeStatisticsInfo {
    //错题数量
    private int mCurrErrorQuesCount;
    //错因
    private String mAttribute;
    //错因Id
    private int mTagid;

    public int getCurrErrorQuesCount() {
        return mCurrErrorQuesCount;
    }

    public void setCurrErrorQuesCount(int currErrorQuesCount) {
        this.mCurrErrorQuesCount = currErrorQuesCount;
    }

    public String getAttribute() {
        return mAttribute;
    }

    public void setAttribute(String attribute) {
        this.mAttribute = attribute;
    }

    public int getTagid() {
        return mTagid;
    }

    public void setTagid(int tagid) {
        this.mTagid = tagid;
    }
}
