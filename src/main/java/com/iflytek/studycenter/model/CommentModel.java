/*
 * Holds a page of lesson comments under data; each top-level comment is an OneComments that
 * carries its own replies.
 */
package com.iflytek.studycenter.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * A page of lesson comments: {"code":1,"data":{"lessonCommentList":[...]}}.
 */
public class CommentModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Mirrors the nested data object of the reply.
     */
    public static class DataBean {
        private List<OneComments> lessonCommentList;

        public List<OneComments> getLessonCommentList() {
            return lessonCommentList;
        }
    }
}
