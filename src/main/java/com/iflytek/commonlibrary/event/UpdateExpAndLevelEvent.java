package com.iflytek.commonlibrary.event;

/**
 * Posted when experience or level changed (e.g. after signing in), so the menu reloads them.
 */
public class UpdateExpAndLevelEvent {

    private final boolean mNeedUpdate;

    public UpdateExpAndLevelEvent(boolean needUpdate) {
        mNeedUpdate = needUpdate;
    }

    public boolean isNeedUpdate() {
        return mNeedUpdate;
    }
}
