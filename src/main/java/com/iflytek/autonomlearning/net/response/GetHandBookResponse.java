/*
 * Pairs an int total with a list of AppreciateModel items; nothing here ties total to the list
 * size.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.AppreciateModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class GetHandBookResponse extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public int total;
        public List<AppreciateModel> list;
    }
}
