/*
 * Wraps a single string of paper answer information, set once in the constructor.
 */
package com.iflytek.studenthomework.volume.model;

/**
 * 试卷作答信息
 */

public class VolumeAnswerContent {
    String info;

    public VolumeAnswerContent(String info){
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
