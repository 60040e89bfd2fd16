package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * The classroom LAN server the student has joined (filled from its reply by Gson).
 */
public class ClsRoomInfo implements Serializable {
    private String clsIp;
    private String webPort;
    private String nsPort;
    private String clsName;
    private String clsId;
    private String receiveTime;
    private String workId;

    public String getClsIp() {
        return clsIp;
    }

    public String getWebPort() {
        return webPort;
    }

    public String getNsPort() {
        return nsPort;
    }

    public String getClsName() {
        return clsName;
    }

    public String getClsId() {
        return clsId;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getWorkId() {
        return workId;
    }
}
