/*
 * Holds one comment and, through response, the reply to it as another instance of the same class.
 * The ten-value constructor fills every field except response, while the empty constructor leaves
 * all fields null, zero or false. After construction, only id, like count, liked, time, content
 * and response can be changed; messageId, userId, head image, name and sticked stay as built.
 */
package com.iflytek.studenthomework.lessonrest.lessonbean;

/**
 * A comment on a lesson-break article, with the teacher's response as another comment.
 */
public class LessonDetailCommentVo {
    private String id;
    private String messageId;
    private String userId;
    private String headImage;
    private String name;
    private int likedNum;
    private int liked;
    private String commentTime;
    private String commmentContent;
    private boolean sticked;
    /**
     * Stays null until setResponse runs, so check it before reading. A response can hold its own
     * response, with no depth limit here.
     */
    private LessonDetailCommentVo response;

    public LessonDetailCommentVo() {
    }

    public LessonDetailCommentVo(String id, String messageId, String userId, String headImage, String name, int likedNum,
                                 int liked, String commentTime, String commmentContent, boolean sticked) {
        this.id = id;
        this.messageId = messageId;
        this.userId = userId;
        this.headImage = headImage;
        this.name = name;
        this.likedNum = likedNum;
        this.liked = liked;
        this.commentTime = commentTime;
        this.commmentContent = commmentContent;
        this.sticked = sticked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getName() {
        return name;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        // Stored as given, with no floor at zero and no link to liked; keeping the two in step is
        // up to the caller.
        this.likedNum = likedNum;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommmentContent() {
        return commmentContent;
    }

    public void setCommmentContent(String commmentContent) {
        this.commmentContent = commmentContent;
    }

    public boolean isSticked() {
        return sticked;
    }

    public LessonDetailCommentVo getResponse() {
        return response;
    }

    public void setResponse(LessonDetailCommentVo response) {
        this.response = response;
    }
}
