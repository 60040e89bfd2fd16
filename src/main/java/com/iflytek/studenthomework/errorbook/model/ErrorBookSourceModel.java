/*
 * Adds to BaseModel a response time and a list of sources, each with a title, a question count, a
 * book code and an unarrange flag that marks the not-yet-sorted entry apart from the books.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * 打印条件：错题来源（未整理错题及各教材）
 */
public class ErrorBookSourceModel extends BaseModel {

    private long responsetime;
    private List<DataBean> data;

    public long getResponsetime() {
        return responsetime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private int count;
        private String bookcode;
        /**
         * False by default, so an entry counts as a book unless the flag is set.
         */
        private boolean unarrange;

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public String getBookcode() {
            return bookcode;
        }

        public boolean isUnarrange() {
            return unarrange;
        }
    }
}
