/*
 * Groups one int shwId with the student's answers as AnswerBean entries and related images as
 * MyAnswerImgBean entries. Unlike the recommend beans, it does not implement Serializable.
 */
package com.iflytek.studenthomework.errorbook.entity;

import java.util.List;

public class MyAnswerBean {

    private int shwId;
    private List<AnswerBean> answer;
    private List<MyAnswerImgBean> imgs;

    public int getShwId() {
        return shwId;
    }

    public void setShwId(int shwId) {
        this.shwId = shwId;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public void setAnswer(List<AnswerBean> answer) {
        this.answer = answer;
    }

    public List<MyAnswerImgBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<MyAnswerImgBean> imgs) {
        this.imgs = imgs;
    }
}
