package com.iflytek.smartmarking.model;

/**
 * One row of the correction history: the essay text, when it was marked, its score and how often
 * it was submitted.
 */
public class SmartHistoryModel {

    private String id;
    private String imgtext;
    private long createtime;
    private int score;
    private int submitcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgtext() {
        return imgtext;
    }

    public void setImgtext(String imgtext) {
        this.imgtext = imgtext;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSubmitcount() {
        return submitcount;
    }

    public void setSubmitcount(int submitcount) {
        this.submitcount = submitcount;
    }
}
