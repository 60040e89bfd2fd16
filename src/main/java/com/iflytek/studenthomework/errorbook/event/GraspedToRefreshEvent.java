/*
 * Holds one refresh flag that defaults to false; the constructor sets it, and the setter can
 * change it after construction.
 */
package com.iflytek.studenthomework.errorbook.event;

/**
 * 从掌握未掌握刷新主页面的事件
 */
public class GraspedToRefreshEvent {
    private boolean isNeedRefresh = false;

    public GraspedToRefreshEvent(boolean b) {
        isNeedRefresh = b;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }
}
