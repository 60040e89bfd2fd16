package com.iflytek.studenthomework.errorbook.entity;

/**
 * 一个空或一道题的答案：type 为 "text" 时 answer 是文字答案，否则 answer 是图片地址
 */
public class AnswerBean {
    private String type;
    private String answer;

    public String getType() {
        return type;
    }

    public String getAnswer() {
        return answer;
    }
}
