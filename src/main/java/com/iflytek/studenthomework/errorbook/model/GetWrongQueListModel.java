/*
 * Adds to BaseModel one data object that holds the counts of questions still to review and already
 * reviewed, plus one page of question entries. Each entry carries its id, type, last update time,
 * how it was added, the class wrong rate, the student's wrong count and its content as image URLs,
 * HTML URLs or inline HTML.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * 错题列表（待复习 / 已掌握，分页）
 */
public class GetWrongQueListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int needReviewCount;
        private int hasReviewCount;
        private List<ListBean> list;

        public int getNeedReviewCount() {
            return needReviewCount;
        }

        public int getHasReviewCount() {
            return hasReviewCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private int questionType;
            private long lastUpdateTime;
            /**
             * 1: added by hand (photo); otherwise collected from marked homework
             */
            private int addType;
            private double classWrongRate;
            private int wrongCount;
            /**
             * An entry may carry its content in any of these three forms; each field stays null
             * unless it is set.
             */
            private List<String> contentImgs;
            private List<String> contentHtmlUrls;
            private String contentHtml;

            public String getId() {
                return id;
            }

            public int getQuestionType() {
                return questionType;
            }

            public long getLastUpdateTime() {
                return lastUpdateTime;
            }

            public int getAddType() {
                return addType;
            }

            public double getClassWrongRate() {
                return classWrongRate;
            }

            public int getWrongCount() {
                return wrongCount;
            }

            public List<String> getContentImgs() {
                return contentImgs;
            }

            public List<String> getContentHtmlUrls() {
                return contentHtmlUrls;
            }

            public String getContentHtml() {
                return contentHtml;
            }
        }
    }
}
