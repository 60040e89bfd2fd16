/*
 * Response model that carries the result entity of adding a wrong question, alongside the fields
 * BaseModel supplies.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.entity.AddWrongQueResultEntity;

public class AddWrongQueResultModel extends BaseModel {

    private AddWrongQueResultEntity data;

    public AddWrongQueResultEntity getData() {
        return data;
    }

    public void setData(AddWrongQueResultEntity data) {
        this.data = data;
    }
}
