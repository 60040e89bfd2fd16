package com.iflytek.smartmarking.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One remark on a line of the essay: its comment, level (Error, Warn, Good, Info), type, the
 * line it belongs to and the character ranges it marks in the display text.
 */
public class SmartLineResultModel {

    private String comment;
    private String level;
    private String type;
    private String result;
    private List<Position> posList = new ArrayList<>();

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void addPos(int startPos, int endPos) {
        posList.add(new Position(startPos, endPos));
    }

    public List<Position> getPosList() {
        return posList;
    }

    /** A marked range, end exclusive. */
    public static class Position {
        public int startPos;
        public int endPos;

        public Position(int startPos, int endPos) {
            this.startPos = startPos;
            this.endPos = endPos;
        }
    }
}
