/*
 * Wraps a BaseModel response whose data is one page of teacher comments; data is null until
 * setData is called.
 */
package com.iflytek.studenthomework.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class TeaCommentItemModel extends BaseModel {
    private TeaComItemContent data;

    public TeaComItemContent getData() {
        return data;
    }

    public void setData(TeaComItemContent data) {
        this.data = data;
    }
}
