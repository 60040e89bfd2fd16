/*
 * Pairs a comment text with the number of times it appears. The content starts as null and the
 * count as 0 until the setters run.
 */
package com.iflytek.studenthomework.model;

public class BadComCountAndDetailInfo {
    // ------------------------- 成员变量 -------------------------
    private String mBadContent;// 评语内容
    private int mBadCount;// 出现次数

    // ------------------------- get/set -------------------------
    public String getBadContent() {
        return mBadContent;
    }

    public void setBadContent(String mBadContent) {
        this.mBadContent = mBadContent;
    }

    public int getBadCount() {
        return mBadCount;
    }

    public void setBadCount(int mBadCount) {
        this.mBadCount = mBadCount;
    }
}
