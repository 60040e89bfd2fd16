package com.iflytek.autonomlearning.model;

import android.graphics.Point;

/**
 * One piece of a spelling question: plain text (type 0) or a blank (type 1). A blank remembers the
 * letter put in it, the key it came from (-1 for none) and where it sits on screen.
 */
public class GamificationBlankModel {

    private int type;
    private String value;
    private int keyPosition = -1;
    private Point point;

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBlank() {
        return type == 1;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getKeyPosition() {
        return keyPosition;
    }

    public void setKeyPosition(int keyPosition) {
        this.keyPosition = keyPosition;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
