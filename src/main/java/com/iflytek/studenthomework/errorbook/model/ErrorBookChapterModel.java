/*
 * Adds to BaseModel a data list whose entries each hold a chapter title, its code and a
 * wrong-question count; data stays null until something fills it.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * 打印条件：某教材下各章节的错题数
 */
public class ErrorBookChapterModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private int count;
        private String chapterCode;

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public String getChapterCode() {
            return chapterCode;
        }
    }
}
