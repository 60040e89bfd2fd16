/*
 * Wraps a single string of paper information, set once in the constructor.
 */
package com.iflytek.studenthomework.volume.model;

public class VolumeInfoContent {
    String info;

    public VolumeInfoContent(String info){
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
