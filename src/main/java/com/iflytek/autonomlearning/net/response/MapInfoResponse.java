/*
 * Holds one MapInfoModel in the public data field on top of BaseModel.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.MapInfoModel;
import com.iflytek.commonlibrary.common.BaseModel;

public class MapInfoResponse extends BaseModel {
    public MapInfoModel data;
}
