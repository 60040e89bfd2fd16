/*
 * Exposes one CheckpointInfoModel in data, adding no other fields or methods to BaseModel.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.commonlibrary.common.BaseModel;

public class StageInfoResponse extends BaseModel {

    public CheckpointInfoModel data;
}
