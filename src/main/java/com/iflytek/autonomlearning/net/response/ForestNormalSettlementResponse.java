package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Settlement of a forest stage: beans awarded and one light state per sentence read.
 */
public class ForestNormalSettlementResponse extends BaseModel implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int beanward;
        private List<Integer> lightType;

        public int getBeanward() {
            return beanward;
        }

        public List<Integer> getLightType() {
            return lightType;
        }
    }
}
