/*
 * Response model for a module-usage restriction check, holding an untyped payload and a response
 * time beside BaseModel's fields.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 模块使用限制
 */
public class ModuleManagerStatusModel extends BaseModel {

    /**
     * Typed as Object, so readers must inspect or cast it before use.
     */
    private Object data;
    private long responsetime;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(long responsetime) {
        this.responsetime = responsetime;
    }
}
