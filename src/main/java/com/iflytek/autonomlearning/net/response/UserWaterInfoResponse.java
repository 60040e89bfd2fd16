/*
 * Pairs a phaseCode string with a list of WaterElementModel entries in waterinfo, both public and
 * null until set.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.WaterElementModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class UserWaterInfoResponse extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public String phaseCode;
        public List<WaterElementModel> waterinfo;
    }
}
