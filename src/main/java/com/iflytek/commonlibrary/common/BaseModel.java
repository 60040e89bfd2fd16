package com.iflytek.commonlibrary.common;

/**
 * The envelope of every BaseHttp reply, {"code":..,"msg":..}; subclasses add their "data".
 * code 1 means success.
 */
public class BaseModel {
    private int code;
    private String msg;
    private transient Object tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isOk() {
        return code == 1;
    }
}
