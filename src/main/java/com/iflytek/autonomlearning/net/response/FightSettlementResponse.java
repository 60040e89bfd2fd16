package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Settlement of a river stage: beans awarded, whether the student is in primary school (study
 * section 1, whose words shine with three lights, not four), and the water elements gathered per
 * word (lights already held and newly lit).
 */
public class FightSettlementResponse extends BaseModel implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int beanward;
        private boolean isPrimary;
        private List<WaterBean> water;

        public int getBeanward() {
            return beanward;
        }

        public boolean isPrimary() {
            return isPrimary;
        }

        public List<WaterBean> getWater() {
            return water;
        }

        public static class WaterBean implements Serializable {
            private String word;
            private String soundmark;
            private int highlightlength;
            private int lightlength;

            public String getWord() {
                return word;
            }

            public String getSoundmark() {
                return soundmark;
            }

            public int getHighlightlength() {
                return highlightlength;
            }

            public int getLightlength() {
                return lightlength;
            }
        }
    }
}
