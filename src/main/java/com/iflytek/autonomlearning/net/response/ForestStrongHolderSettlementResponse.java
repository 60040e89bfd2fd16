/*
 * Holds three int figures, beanward, originalTreeNum and alteredTreeNum, in a DataBean reached
 * through getData and setData. Both the outer class and DataBean implement Serializable, so the
 * nested bean does not stop Java serialization of the response.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;

public class ForestStrongHolderSettlementResponse extends BaseModel implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        private int beanward;
        /**
         * No relation between this and alteredTreeNum is checked; both are stored exactly as
         * given.
         */
        private int originalTreeNum;
        private int alteredTreeNum;

        public int getBeanward() {
            return beanward;
        }

        public void setBeanward(int beanward) {
            this.beanward = beanward;
        }

        public int getOriginalTreeNum() {
            return originalTreeNum;
        }

        public void setOriginalTreeNum(int originalTreeNum) {
            this.originalTreeNum = originalTreeNum;
        }

        public int getAlteredTreeNum() {
            return alteredTreeNum;
        }

        public void setAlteredTreeNum(int alteredTreeNum) {
            this.alteredTreeNum = alteredTreeNum;
        }
    }
}
