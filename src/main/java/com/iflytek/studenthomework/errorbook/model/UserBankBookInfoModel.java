/*
 * Reads three error-question counts under data: total, needing review and already reviewed. With
 * no setters here, unfilled counts stay zero, and a subclass reuses this shape for one textbook's
 * counts.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 未整理错题统计
 */
public class UserBankBookInfoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalCount;
        private int needReviewCount;
        private int alreadyReviewCount;

        public int getTotalCount() {
            return totalCount;
        }

        public int getNeedReviewCount() {
            return needReviewCount;
        }

        public int getAlreadyReviewCount() {
            return alreadyReviewCount;
        }
    }
}
