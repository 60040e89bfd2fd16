package com.iflytek.autonomlearning.model;

import java.util.List;

/**
 * Unlock state of a map: the highest open region (module) and stage (level). The forest map also
 * lists its regions, each with its first stage number, stage count and stars (trees).
 */
public class MapInfoModel {

    private int module;
    private int level;
    private List<MapInfoBean> mapInfo;

    public int getModule() {
        return module;
    }

    public int getLevel() {
        return level;
    }

    public List<MapInfoBean> getMapInfo() {
        return mapInfo;
    }

    public static class MapInfoBean {
        private int startNum;
        private int stageCount;
        private int starLevel;

        public int getStartNum() {
            return startNum;
        }

        public int getStageCount() {
            return stageCount;
        }

        public int getStarLevel() {
            return starLevel;
        }
    }
}
