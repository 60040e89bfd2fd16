/*
 * Exposes a ForestStageInfoModel through the public data field, extending BaseModel with no other
 * members.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.commonlibrary.common.BaseModel;

public class ForestStageInfoResponse extends BaseModel {
    public ForestStageInfoModel data;


}
