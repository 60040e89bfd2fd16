package com.iflytek.studycenter.model;

/**
 * A bare reply whose code is read as text.
 */
public class ReturnType {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
