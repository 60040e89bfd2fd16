/*
 * Adds to BaseModel a list of books, each a code and a display name, read only through getters;
 * the list is null until filled.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * 某科目下可选的教材
 */
public class ErrorBookTeachMaterialModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bookCode;
        private String bookName;

        public String getBookCode() {
            return bookCode;
        }

        public String getBookName() {
            return bookName;
        }
    }
}
