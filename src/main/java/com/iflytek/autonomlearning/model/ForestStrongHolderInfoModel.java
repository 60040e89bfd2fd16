package com.iflytek.autonomlearning.model;

import java.io.Serializable;

/**
 * A forest stronghold: the chapter to read aloud, its cost, time limit and pass score. Region and
 * stage are set by the map before the fight starts.
 */
public class ForestStrongHolderInfoModel implements Serializable {

    private int region;
    private int stage;
    private int expendPower;
    private int limitTime;
    private int passScore;
    private ChapterBean chapter;

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getExpendPower() {
        return expendPower;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public int getPassScore() {
        return passScore;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public static class ChapterBean implements Serializable {
        private String chapterCode;
        private String message;

        public String getChapterCode() {
            return chapterCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
