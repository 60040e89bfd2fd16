/*
 * Adds to BaseModel a list of chapter cards. Each card holds a chapter code and name, the total,
 * to-review and reviewed counts, and a nested list of units with their own code, name, total and
 * reviewed count. Both nested beans are Serializable, so a chapter and its units can go through
 * Java serialization together.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 教材下按章节（及单元）统计的错题卡片
 */
public class ErrorBookModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String chaptercode;
        private String chaptername;
        private int totalcount;
        private int needReviewCount;
        private int alreadyReviewCount;
        /**
         * Units carry no to-review count; only the chapter level has needReviewCount.
         */
        private List<UnitBean> unit;

        public String getChaptercode() {
            return chaptercode;
        }

        public String getChaptername() {
            return chaptername;
        }

        public int getTotalcount() {
            return totalcount;
        }

        public int getNeedReviewCount() {
            return needReviewCount;
        }

        public int getAlreadyReviewCount() {
            return alreadyReviewCount;
        }

        public List<UnitBean> getUnit() {
            return unit;
        }

        /**
         * This class must be Serializable too, or serializing a DataBean that holds units fails.
         */
        public static class UnitBean implements Serializable {
            private String unitCode;
            private String unitName;
            private int totalcount;
            private int alreadyReviewCount;

            public String getUnitCode() {
                return unitCode;
            }

            public String getUnitName() {
                return unitName;
            }

            public int getTotalcount() {
                return totalcount;
            }

            public int getAlreadyReviewCount() {
                return alreadyReviewCount;
            }
        }
    }
}
