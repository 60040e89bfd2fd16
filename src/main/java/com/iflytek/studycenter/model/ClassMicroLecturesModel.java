package com.iflytek.studycenter.model;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studycenter.entity.StudentMicroLectureEntity;

import java.util.List;

/**
 * A page of micro-lectures; isCollection is set by the request, not read from the reply.
 */
public class ClassMicroLecturesModel extends BaseModel {
    private List<StudentMicroLectureEntity> data;
    private transient boolean collection;

    public List<StudentMicroLectureEntity> getData() {
        return data;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
