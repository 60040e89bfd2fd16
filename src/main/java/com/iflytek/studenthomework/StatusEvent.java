/*
 * Holds one mutable flag saying whether something should be shown.
 */
package com.iflytek.studenthomework;

public class StatusEvent {

    private boolean isNeedShow = false;

    public StatusEvent(boolean isNeedShow) {
        this.isNeedShow = isNeedShow;
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }
}
