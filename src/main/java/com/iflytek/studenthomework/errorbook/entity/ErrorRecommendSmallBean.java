/*
 * Serializable record for one child item, holding its id, answer text and score. It also holds
 * ordering and type codes, a picture URL, answer and analysis URLs, and usage statistics. Every
 * member is a plain getter or setter, and nothing checks related fields against each other.
 */
package com.iflytek.studenthomework.errorbook.entity;

import java.io.Serializable;

public class ErrorRecommendSmallBean implements Serializable {
    private String id;
    private String answer;
    private int score;
    /**
     * Per the inline note, 1 marks a small question and 0 a big one. The setter accepts any int,
     * so other values can appear.
     */
    private int quesort;//1为小题，0为大
    private String type;//题型
    private String picurl; //大图地址
    /**
     * The field name starts with a capital letter, yet the accessor pair is getOptionCount and
     * setOptionCount like the other properties.
     */
    private int OptionCount; //选项个数
    private int usecount;//被使用的次数
    private int rightrate;//平均正确率,
    private int isblank;//是否空白
    /**
     * blankcount is meant to be read together with isblank, but nothing ties them, so a nonzero
     * count can sit alongside isblank 0.
     */
    private int blankcount;//有空白的话空白的个数
    private String answerUrl;
    private String analysisUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getQuesort() {
        return quesort;
    }

    public void setQuesort(int quesort) {
        this.quesort = quesort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public int getOptionCount() {
        return OptionCount;
    }

    /**
     * The parameter differs from the field only in case, so the bare assignment reaches the field
     * without any shadowing.
     */
    public void setOptionCount(int optionCount) {
        OptionCount = optionCount;
    }

    public int getUsecount() {
        return usecount;
    }

    public void setUsecount(int usecount) {
        this.usecount = usecount;
    }

    public int getRightrate() {
        return rightrate;
    }

    public void setRightrate(int rightrate) {
        this.rightrate = rightrate;
    }

    public int getIsblank() {
        return isblank;
    }

    public void setIsblank(int isblank) {
        this.isblank = isblank;
    }

    public int getBlankcount() {
        return blankcount;
    }

    public void setBlankcount(int blankcount) {
        this.blankcount = blankcount;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public String getAnalysisUrl() {
        return analysisUrl;
    }

    public void setAnalysisUrl(String analysisUrl) {
        this.analysisUrl = analysisUrl;
    }
}
