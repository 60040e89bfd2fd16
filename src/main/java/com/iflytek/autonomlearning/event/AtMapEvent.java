package com.iflytek.autonomlearning.event;

/**
 * Posted by the result screens to the map: type 0 refreshes (and may open a stage), 1 moves the
 * unlock state forward, 2 does both, 3 asks for a rematch. Region, stage and tree count are
 * chained onto the constructor.
 */
public class AtMapEvent {

    private int mType;
    private int region;
    private int stage;
    private int treeNum;

    public AtMapEvent(int type) {
        this.mType = type;
    }

    public AtMapEvent buildRegion(int region) {
        this.region = region;
        return this;
    }

    public AtMapEvent buildStage(int stage) {
        this.stage = stage;
        return this;
    }

    public AtMapEvent buildTreeNum(int treeNum) {
        this.treeNum = treeNum;
        return this;
    }

    public int getType() {
        return mType;
    }

    public int getRegion() {
        return region;
    }

    public int getStage() {
        return stage;
    }

    public int getTreeNum() {
        return treeNum;
    }
}
