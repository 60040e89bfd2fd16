/*
 * Carries a single refresh flag; the report screen posts it with true when the student goes back,
 * asking listeners to refresh their view.
 */
package com.iflytek.studenthomework.dohomework.speech.notext;

/**
 *@ClassName: SpeechNotextUiEvent
 *@Description: 口语报告页返回时发送的界面刷新事件
 */

public class SpeechNotextUiEvent {
    private boolean isNeedRefresh = false;

    public SpeechNotextUiEvent() {

    }

    public SpeechNotextUiEvent(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

}
