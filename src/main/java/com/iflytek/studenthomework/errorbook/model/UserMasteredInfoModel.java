/*
 * Response model listing named entries, each with a reviewed count and a total count, plus a
 * response time.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class UserMasteredInfoModel extends BaseModel {

    public long responsetime;
    public List<DataBean> data;

    public static class DataBean {

        public String name;
        public int reviewCount;
        public int totalCount;
    }
}
