/*
 * Event object carrying a timer type code (none, per-minute tick or countdown finished) and a
 * minute count that stays 0 until set.
 */
package com.iflytek.autonomlearning.event;

public class AtTimerEvent {

    public static final int EVENT_NONE = 0;
    public static final int EVENT_PER_MINUTE = 1;
    public static final int EVENT_FINISH_COUNT_DOWN = 2;

    private int mType = AtTimerEvent.EVENT_NONE;
    private int countDownMinute = 0;

    public AtTimerEvent(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getCountDownMinute() {
        return countDownMinute;
    }

    public void setCountDownMinute(int countDownMinute) {
        this.countDownMinute = countDownMinute;
    }

    /**
     * Sets the minute count and returns this same event, so it can be chained right after the
     * constructor.
     */
    public AtTimerEvent buildCountDownMinute(int countDownMinute) {
        this.countDownMinute = countDownMinute;
        return this;
    }
}
