package com.iflytek.commonlibrary.models;

/**
 * The marking state of one question in the correcting popup: 0 none, 1 right, 2 half right, 3 wrong.
 */
public class CheckHWPupInfo {

    private int mState;

    public int getmState() {
        return mState;
    }

    public void setmState(int state) {
        mState = state;
    }
}
