/*
 * Holds one spoken-English target text together with its recording flag, score, display index
 * range and word count; setting the text also counts its words.
 */
package com.iflytek.studenthomework.dohomework.bean;

/**
 * @desc：英文口语评测数据模型
 */
public class EnglishSpeechInfo {
    // 目标信息
    private String mTxt;// 目标信息文本
    // 测试结果
    private boolean isSpeeching = false;// 是否在录音中
    private double mScore = 0;// 评分结果
    private int mMinindex = 0;// 显示范围最小值
    private int mMaxindex = 0;// 显示范围最大值
    private int mWordCount = 0;// 目标单词总数

    public String getTxt() {
        return mTxt;
    }

    public void setTxt(String mTxt) {
        this.mTxt = mTxt;
        // 计算单词个数
        String str[] = mTxt.split(" ");
        for (int i = 0; i < str.length; i++) {
            String temp = str[i];
            temp = temp.replace(" ", "");
            // Strips ASCII and full-width punctuation, so a token made only of punctuation counts
            // as no word. For example, "Hello, world !" gives "Hello", "world" and "", which is 2
            // words.
            temp = temp.replaceAll("[`~!@#$%^&*()+=|{}':;'\",\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");

            if (temp.length() > 0) {
                // Adds to the existing count without resetting it first, so calling setTxt twice
                // counts the words of both texts.
                mWordCount++;
            }
        }
    }

    public boolean isSpeeching() {
        return isSpeeching;
    }

    public void setSpeeching(boolean isSpeeching) {
        this.isSpeeching = isSpeeching;
    }

    public double getScore() {
        return mScore;
    }

    public void setScore(double mScore) {
        this.mScore = mScore;
    }

    public int getMinindex() {
        return mMinindex;
    }

    public void setMinindex(int mMinindex) {
        this.mMinindex = mMinindex;
    }

    public int getMaxindex() {
        return mMaxindex;
    }

    public void setMaxindex(int mMaxindex) {
        this.mMaxindex = mMaxindex;
    }

    public int getWordCount() {
        return mWordCount;
    }

    /**
     * Overrides the count that setTxt computed.
     */
    public void setWordCount(int mWordCount) {
        this.mWordCount = mWordCount;
    }

}
