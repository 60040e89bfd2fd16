/*
 * Wraps a single boolean isComplete inside DataBean; it defaults to false when unset.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

public class ChooseBookResponse extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public boolean isComplete;
    }
}
