/*
 * Immutable carrier of one teacher's id, avatar and name, set once through the constructor and
 * then only read through getters.
 */
package com.iflytek.studycenter.model;

/**
 * The "askToTeacher" event: the teacher to chat with.
 */
public class ContactWithTeacher {
    private String id;
    private String avator;
    private String teacherName;

    public ContactWithTeacher(String id, String avator, String teacherName) {
        this.id = id;
        this.avator = avator;
        this.teacherName = teacherName;
    }

    public String getId() {
        return id;
    }

    public String getAvator() {
        return avator;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
