package com.iflytek.commonlibrary.event;

/**
 * Posted by MediaService: 1 = loading, 2 = playing, 3 = stopped (finished, failed or stopped).
 */
public class MediaServiceEvent {

    private final int mType;

    public MediaServiceEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
