/*
 * Holds the seven room values, set only through the constructor and read through getters; there
 * are no setters. Being Serializable, it can be put in an Intent or Bundle.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * The classroom LAN server the student has joined .
 */
public class ClsRoomInfo implements Serializable {
    private String clsIp;
    private int webPort;
    private int nsPort;
    private String clsName;
    private String clsId;
    private long receiveTime;
    private String workId;

    /**
     * Arguments come in a different order from the fields: clsId comes first, and nsPort comes
     * before webPort. The two int ports can therefore be swapped without a compile error.
     */
    public ClsRoomInfo(String clsId, String clsIp, String clsName, String workId, int nsPort, int webPort, long receiveTime) {
        this.clsId = clsId;
        this.clsIp = clsIp;
        this.clsName = clsName;
        this.workId = workId;
        this.nsPort = nsPort;
        this.webPort = webPort;
        this.receiveTime = receiveTime;
    }

    public String getClsIp() {
        return clsIp;
    }

    public int getWebPort() {
        return webPort;
    }

    public int getNsPort() {
        return nsPort;
    }

    public String getClsName() {
        return clsName;
    }

    public String getClsId() {
        return clsId;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public String getWorkId() {
        return workId;
    }
}
