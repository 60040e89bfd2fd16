/*
 * A comment node whose replies sit in scecondComments as the same class, so a reply can hold
 * further replies. reUserId and reUserName name the user a reply answers. addTime stays text and
 * is never parsed here.
 */
package com.iflytek.studycenter.model;

import java.util.List;

/**
 * One lesson comment with its replies.
 */
public class OneComments {
    private String id;
    private String userId;
    private String userName;
    private String photo;
    private String comments;
    private String addTime;
    private String reUserId;
    private String reUserName;
    private List<OneComments> scecondComments;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getComments() {
        return comments;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getReUserId() {
        return reUserId;
    }

    public String getReUserName() {
        return reUserName;
    }

    public List<OneComments> getScecondComments() {
        return scecondComments;
    }
}
