/*
 * Wraps one boolean refresh flag, set by the constructor and changeable later through the setter.
 */
package com.iflytek.studenthomework.errorbook.event;

/**
 * 刷新事件
 */
public class RefreshEvent {
    private boolean isNeedRefresh = false;

    public RefreshEvent(boolean b) {
        isNeedRefresh = b;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }
}
