/*
 * Read-only holder of one recommended lecture's id, title, thumbnail path, duration text and file
 * name; with no setters or constructor arguments, its fields can be filled from outside only by
 * reflection.
 */
package com.iflytek.studycenter.model;

/**
 * A recommended micro-lecture.
 */
public class McvRecommendBean {
    private int id;
    private String title;
    private String thumbpath;
    private String timelength;
    private String filename;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public String getTimelength() {
        return timelength;
    }

    public String getFilename() {
        return filename;
    }
}
