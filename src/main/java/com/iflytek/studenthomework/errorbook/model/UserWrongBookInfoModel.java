/*
 * Response model for a user's wrong-question book summary, wrapping one DataBean of counters and a
 * rate beside BaseModel's fields; the getters and setters only store and return values, with no
 * validation or derivation.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 用户错题本信息
 */
public class UserWrongBookInfoModel extends BaseModel {

    /**
     * Null until set, so getData callers must check before reading the bean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder whose primitive fields default to 0 or 0.0 when never set, so an absent value
     * cannot be told apart from a real zero.
     */
    public static class DataBean {

        private int exp;
        private int smartBeans;
        private int totalcount;
        private int needReviewCount;
        private int needArrangeCount;
        /**
         * Stored as a double with no range check; nothing here fixes its scale.
         */
        private double defeatRate;

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getSmartBeans() {
            return smartBeans;
        }

        public void setSmartBeans(int smartBeans) {
            this.smartBeans = smartBeans;
        }

        public int getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(int totalcount) {
            this.totalcount = totalcount;
        }

        public int getNeedReviewCount() {
            return needReviewCount;
        }

        public void setNeedReviewCount(int needReviewCount) {
            this.needReviewCount = needReviewCount;
        }

        public int getNeedArrangeCount() {
            return needArrangeCount;
        }

        public void setNeedArrangeCount(int needArrangeCount) {
            this.needArrangeCount = needArrangeCount;
        }

        public double getDefeatRate() {
            return defeatRate;
        }

        public void setDefeatRate(double defeatRate) {
            this.defeatRate = defeatRate;
        }
    }
}
