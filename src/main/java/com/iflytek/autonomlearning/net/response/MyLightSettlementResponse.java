package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * Settlement of a my-light reading practice: the beans awarded.
 */
public class MyLightSettlementResponse extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int smartBeans;

        public int getSmartBeans() {
            return smartBeans;
        }
    }
}
