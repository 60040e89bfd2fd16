/*
 * Mutable marker pairing a count of automatic readings done with a reset flag; both default to 0
 * and false, but the only constructor sets them explicitly.
 */
package com.iflytek.studenthomework.dohomework.speech;

/**
 *1.进度重置标识
 */
public class ResetCardStatus {
    //当前阅读的位置 以阅读的次数，此阅读的次数为自动阅读的次数
    private int readedPos=0;
    //是否重置
    private boolean isReset=false;

    public ResetCardStatus(int readedPos, boolean isReset) {
        this.readedPos = readedPos;
        this.isReset = isReset;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    public int getReadedPos() {
        return readedPos;
    }

    public void setReadedPos(int readedPos) {
        this.readedPos = readedPos;
    }
}
