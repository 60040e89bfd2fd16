/*
 * Returns the full set of AppreciateDetailModel items as a list in the public data field.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.AppreciateDetailModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class GetHandBookAllResponse extends BaseModel {

    public List<AppreciateDetailModel> data;
}
