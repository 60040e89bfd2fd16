package com.iflytek.commonlibrary.http;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * Whether a homework is closed (archived): data.isover.
 */
public class CheckStuHomeWorkIsOverModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isover;

        public boolean isIsover() {
            return isover;
        }
    }
}
