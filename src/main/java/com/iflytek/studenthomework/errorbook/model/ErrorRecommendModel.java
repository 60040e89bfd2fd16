/*
 * Response model holding a list of recommendation beans next to the fields inherited from
 * BaseModel.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.entity.ErrorRecommendBigBean;

import java.util.ArrayList;

/**
 * 错题推荐
 */
public class ErrorRecommendModel extends BaseModel {

    /**
     * Stays null until set, so callers that iterate it must check for null first.
     */
    private ArrayList<ErrorRecommendBigBean> list;

    public ArrayList<ErrorRecommendBigBean> getList() {
        return list;
    }

    public void setList(ArrayList<ErrorRecommendBigBean> list) {
        this.list = list;
    }
}
