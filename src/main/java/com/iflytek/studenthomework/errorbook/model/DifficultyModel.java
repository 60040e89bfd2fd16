/*
 * An id and display name pair; both are fixed in the constructor and only read afterwards.
 */
package com.iflytek.studenthomework.errorbook.model;

/**
 * 打印条件：难度
 */
public class DifficultyModel {
    private String id;
    private String name;

    public DifficultyModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
