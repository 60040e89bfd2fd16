/*
 * Carries one micro-lecture's id, title, thumbnail, owning lecture id, price and bought flag, as
 * plain getters and setters with a no-argument constructor.
 */
package com.iflytek.commonlibrary.models;

/**
 * One micro-lecture of a lecture topic.
 */
public class McvThemeListInfo {
    private String id;
    private String title;
    private String thumbnail;
    /**
     * The lecture this micro-lecture belongs to, kept apart from its own id.
     */
    private String lectureId;
    /**
     * Price is a double, and price stays 0 and bought stays false until set.
     */
    private double price;
    private boolean bought;

    public McvThemeListInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

}
