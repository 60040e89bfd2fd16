/*
 * Carries the list of recommended lectures under data, beside whatever BaseModel holds.
 */
package com.iflytek.studycenter.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * Reply of jcservice/Lesson/tuijianJINGSHANG.
 */
public class McvRecommendModel extends BaseModel {
    private List<McvRecommendBean> data;

    public List<McvRecommendBean> getData() {
        return data;
    }
}
