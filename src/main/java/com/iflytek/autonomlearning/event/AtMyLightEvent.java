package com.iflytek.autonomlearning.event;

/**
 * Posted by the my-light result screen: type 0 reloads the current chapter, 1 moves to the next.
 */
public class AtMyLightEvent {

    private int mType;

    public AtMyLightEvent(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
