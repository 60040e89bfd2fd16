/*
 * Carries one ForestStrongHolderInfoModel in the public field data; nothing else is added to
 * BaseModel.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.ForestStrongHolderInfoModel;
import com.iflytek.commonlibrary.common.BaseModel;

public class ForestStrongHolderInfoResponse extends BaseModel {
    public ForestStrongHolderInfoModel data;
}
