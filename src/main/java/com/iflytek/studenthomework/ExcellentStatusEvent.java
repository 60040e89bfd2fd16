/*
 * Carries a show flag and a bank id for posting on the event bus; the one-argument constructor
 * leaves bankId as an empty string.
 */
package com.iflytek.studenthomework;

public class ExcellentStatusEvent {
    private boolean isNeedShow = false;
    private String bankId = "";

    public ExcellentStatusEvent(boolean isNeedShow) {
        this.isNeedShow = isNeedShow;
    }

    public ExcellentStatusEvent(boolean isNeedShow, String bankId) {
        this.isNeedShow = isNeedShow;
        this.bankId = bankId;
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
