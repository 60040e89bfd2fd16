/*
 * Holds one DataBean with two int values; data stays null unless something assigns it.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

public class CanPkResponse extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public int expendpower;
        public int limittime;
    }
}
