/*
 * Holds one article row, filled in full by the ten-value constructor. Only browse, praise and
 * liked can be changed afterwards, so a row can be updated in place while the comment count,
 * title, url and the rest stay as built.
 */
package com.iflytek.studenthomework.lessonrest.lessonbean;

/**
 * A lesson-break article in the list: counts are kept as the server's text.
 */
public class LessonRestVO {
    private String id;
    private String title;
    private String type;
    private String time;
    private String content;
    /**
     * The counts are strings, so any increment means parsing and formatting outside this class;
     * nothing here checks that they are numeric.
     */
    private String browse;
    private String praise;
    private String comment;
    private String url;
    private int liked;

    public LessonRestVO(String id, String title, String type, String time, String content, String browse, String praise,
                        String comment, String url, int liked) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.time = time;
        this.content = content;
        this.browse = browse;
        this.praise = praise;
        this.comment = comment;
        this.url = url;
        this.liked = liked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getBrowse() {
        return browse;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        // Replaces the text as a whole; liked is a separate field and does not change with it.
        this.praise = praise;
    }

    public String getComment() {
        return comment;
    }

    public String getUrl() {
        return url;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }
}
