package com.iflytek.autonomlearning.model;

/**
 * One entry of the full handbook: a defeated enemy (river) or a tree (forest), with its picture
 * and whether the user has it.
 */
public class AppreciateDetailModel {
    public int id;
    public String title;
    public String url;
    public boolean isget;
    private String tips;

    public String getTips() {
        return tips;
    }
}
