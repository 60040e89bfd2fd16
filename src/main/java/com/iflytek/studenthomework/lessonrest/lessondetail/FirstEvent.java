package com.iflytek.studenthomework.lessonrest.lessondetail;

/**
 * The lesson-break event bus message: what happened, and for "isRefresh" which row and whether it
 * was praised or unpraised.
 */
public class FirstEvent {
    private String msg;
    private int temPos;
    private boolean clickPraise;
    private boolean clickCancelPraise;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public FirstEvent(String msg, int temPos, boolean clickPraise, boolean clickCancelPraise) {
        this.msg = msg;
        this.temPos = temPos;
        this.clickPraise = clickPraise;
        this.clickCancelPraise = clickCancelPraise;
    }

    public String getMsg() {
        return msg;
    }

    public int getTemPos() {
        return temPos;
    }

    public boolean isClickPraise() {
        return clickPraise;
    }

    public boolean isClickCancelPraise() {
        return clickCancelPraise;
    }
}
