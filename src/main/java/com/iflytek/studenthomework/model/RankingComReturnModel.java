/*
 * Response wrapper that extends BaseModel and carries a list of RankingComSubject in data, which
 * is null until setData is called.
 */
package com.iflytek.studenthomework.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class RankingComReturnModel extends BaseModel {

    List<RankingComSubject> data;

    public List<RankingComSubject> getData() {
        return data;
    }

    public void setData(List<RankingComSubject> data) {
        this.data = data;
    }
}
