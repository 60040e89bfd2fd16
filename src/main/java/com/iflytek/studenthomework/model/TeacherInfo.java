/*
 * Holds one teacher's name, photo, subject and description as strings, each with a plain getter
 * and setter.
 */
package com.iflytek.studenthomework.model;

/**
 * A teacher of the study guides' teacher list.
 */
public class TeacherInfo {
    private String name;
    /**
     * Kept as text exactly as set; nothing here checks whether it is a path or an address.
     */
    private String photo;
    private String subject;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
