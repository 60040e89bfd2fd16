/*
 * Wraps a single isEvaluate flag, which is false unless set through the constructor or the setter.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

public class WordRStateEvent {

    private boolean isEvaluate = false;

    public WordRStateEvent() {
    }

    public WordRStateEvent(boolean isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setEvaluate(boolean evaluate) {
        isEvaluate = evaluate;
    }
}
