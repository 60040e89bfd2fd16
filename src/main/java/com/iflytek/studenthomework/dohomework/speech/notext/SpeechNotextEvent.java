/*
 * Holds two flags that tell the receiver whether to start reading again and whether to submit the
 * answer.
 */
package com.iflytek.studenthomework.dohomework.speech.notext;

public class SpeechNotextEvent {

    //是否重新朗读
    private boolean isNeedReadAgain=false;
    //是否提交答案
    private boolean isSubmit=false;

    /**
     * Both flags come from the constructor, and the setters can still change them afterwards.
     */
    public SpeechNotextEvent(boolean isNeedReadAgain, boolean isSubmit){
        this.isNeedReadAgain=isNeedReadAgain;
        this.isSubmit=isSubmit;
    }

    public boolean isNeedReadAgain() {
        return isNeedReadAgain;
    }

    public void setNeedReadAgain(boolean isNeedReadAgain) {
        this.isNeedReadAgain = isNeedReadAgain;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean isSubmit) {
        this.isSubmit = isSubmit;
    }
}
