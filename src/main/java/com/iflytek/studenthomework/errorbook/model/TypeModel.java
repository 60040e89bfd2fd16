/*
 * An id and a name for one question-type choice, both fixed at construction since there are no
 * setters.
 */
package com.iflytek.studenthomework.errorbook.model;

/**
 * 打印条件：题型
 */
public class TypeModel {
    private String id;
    private String name;

    public TypeModel(String id, String name) {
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
