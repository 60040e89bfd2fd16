/*
 * Holds one of four private int states. The state changes only through the setState methods and is
 * read through the isState checks, so exactly one check is true at a time.
 */
package com.iflytek.autonomlearning.model;

/**
 * One key of the spelling keyboard: its letters, the blank it was put in, where its cell sits and
 * its state (free, placed, judged right or wrong).
 */
public class GamificationKeyModel {

    private static final int STATE_UNSELECT = 0;
    private static final int STATE_SELECTED = 1;
    private static final int STATE_RIGHT = 2;
    private static final int STATE_WRONG = 3;

    private String value;
    /**
     * x and y stay 0 until set; they record where the key's cell sits.
     */
    private int x;
    private int y;
    /**
     * Starts at -1, before any blank is assigned.
     */
    private int index = -1;
    /**
     * New keys start free.
     */
    private int state = STATE_UNSELECT;

    public GamificationKeyModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isStateUnSelect() {
        return state == STATE_UNSELECT;
    }

    public boolean isStateSelected() {
        return state == STATE_SELECTED;
    }

    public boolean isStateRight() {
        return state == STATE_RIGHT;
    }

    public boolean isStateWrong() {
        return state == STATE_WRONG;
    }

    public void setStateUnSelect() {
        state = STATE_UNSELECT;
    }

    public void setStateSelected() {
        state = STATE_SELECTED;
    }

    public void setStateRight() {
        state = STATE_RIGHT;
    }

    public void setStateWrong() {
        state = STATE_WRONG;
    }
}
