package com.iflytek.mcv.model;

/**
 * A small event-bus message: its type, and for vote changes whether a count goes up or down.
 */
public class EventBusHelper {

    private int mType;
    private int mIsShouldAddOrSub;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getIsShouldAddOrSub() {
        return mIsShouldAddOrSub;
    }
}
