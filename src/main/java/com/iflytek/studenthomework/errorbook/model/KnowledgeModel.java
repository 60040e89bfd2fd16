/*
 * Adds to BaseModel a tree of knowledge points. Each entity has a code, a name and a children list
 * of the same type, so the tree can nest to any depth; a leaf has a null or empty children list.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * 学科学段的核心知识点树
 */
public class KnowledgeModel extends BaseModel {

    private List<KnowledgeEntity> data;

    public List<KnowledgeEntity> getData() {
        return data;
    }

    public static class KnowledgeEntity {
        private String code;
        private String name;
        private List<KnowledgeEntity> children;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<KnowledgeEntity> getChildren() {
            return children;
        }
    }
}
