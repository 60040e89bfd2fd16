/*
 * Response model that wraps a single wrong-question detail entity next to the fields inherited
 * from BaseModel.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;

public class WrongDetailModel extends BaseModel {

    private WrongDetailEntity data;
    public WrongDetailEntity getData() {
        return data;
    }

    public void setData(WrongDetailEntity data) {
        this.data = data;
    }
}
