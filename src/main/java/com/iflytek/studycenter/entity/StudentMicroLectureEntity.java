/*
 * Holds one lecture record as a Serializable bean of plain fields with getters and setters. Beyond
 * storing values it does two things: getTimelength turns a missing length into "00:00", and
 * toString prints most fields for logging. The boolean flag's getter is named isdeleted, and the
 * lesson id is kept as a String.
 */
package com.iflytek.studycenter.entity;

import java.io.Serializable;

public class StudentMicroLectureEntity implements Serializable
{

    /**
     * The count fields are plain ints, so a value never set reads as 0, not as missing.
     */
    private int allcount;
    private String thumbpath;
    private int collectioncount;
    private String timelength;
    /**
     * datecreated, sendtime and collectiontime are longs that default to 0 when never set. The
     * class does no date conversion on them.
     */
    private long datecreated;
    private String content;
    private String title;
    private int commentcount;
    /**
     * Defaults to false when never set.
     */
    private boolean isdeleted;
    private int praisecount;
    private String sendobject;
    private long sendtime;
    private int understandCount;
    private String teacherid;
    private int sendlocation;
    /**
     * Kept as a String, so comparing lesson ids needs equals rather than ==.
     */
    private String lessonid;
    private String displayname;
    private int misunderstandCount;
    private String filename;
    private String lessondynamicid;
    private String teacherphoto;
    private String tags;
    private String bankname;
    private long collectiontime;

    public long getCollectiontime() {
        return collectiontime;
    }

    public void setCollectiontime(long collectiontime) {
        this.collectiontime = collectiontime;
    }

    public String getTeacherphoto() {
        return teacherphoto;
    }

    public void setTeacherphoto(String teacherphoto) {
        this.teacherphoto = teacherphoto;
    }

    public String getLessondynamicid() {
        return lessondynamicid;
    }

    public void setLessondynamicid(String lessondynamicid) {
        this.lessondynamicid = lessondynamicid;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getAllcount()
    {
        return allcount;
    }

    public void setAllcount(int allcount)
    {
        this.allcount = allcount;
    }

    public String getThumbpath()
    {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath)
    {
        this.thumbpath = thumbpath;
    }

    public int getCollectioncount()
    {
        return collectioncount;
    }

    public void setCollectioncount(int collectioncount)
    {
        this.collectioncount = collectioncount;
    }

    /**
     * Returns "00:00" when the stored length is null, empty or the literal text "null", and the
     * stored text otherwise. For example, after setTimelength("null") this returns "00:00", while
     * after setTimelength("03:15") it returns "03:15". The setter stores the raw text unchanged.
     */
    public String getTimelength()
    {
        return timelength == null || timelength.equals("null") || timelength.equals("") ? "00:00" : timelength;
    }

    public void setTimelength(String timelength)
    {
        this.timelength = timelength;
    }

    public long getDatecreated()
    {
        return datecreated;
    }

    public void setDatecreated(long datecreated)
    {
        this.datecreated = datecreated;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getCommentcount()
    {
        return commentcount;
    }

    public void setCommentcount(int commentcount)
    {
        this.commentcount = commentcount;
    }

    public boolean isdeleted()
    {
        return isdeleted;
    }

    public void setIsdeleted(boolean isdeleted)
    {
        this.isdeleted = isdeleted;
    }

    public int getPraisecount()
    {
        return praisecount;
    }

    public void setPraisecount(int praisecount)
    {
        this.praisecount = praisecount;
    }

    public String getSendobject()
    {
        return sendobject;
    }

    public void setSendobject(String sendobject)
    {
        this.sendobject = sendobject;
    }

    public long getSendtime()
    {
        return sendtime;
    }

    public void setSendtime(long sendtime)
    {
        this.sendtime = sendtime;
    }

    /**
     * understandCount and misunderstandCount are separate ints with no checks, so nothing here
     * keeps them consistent with allcount or with each other.
     */
    public int getUnderstandCount()
    {
        return understandCount;
    }

    public void setUnderstandCount(int understandCount)
    {
        this.understandCount = understandCount;
    }

    public int getSendlocation()
    {
        return sendlocation;
    }

    public void setSendlocation(int sendlocation)
    {
        this.sendlocation = sendlocation;
    }

    public String getLessonid()
    {
        return lessonid;
    }

    public void setLessonid(String lessonid)
    {
        this.lessonid = lessonid;
    }

    public String getDisplayname()
    {
        return displayname;
    }

    public void setDisplayname(String displayname)
    {
        this.displayname = displayname;
    }

    public int getMisunderstandCount()
    {
        return misunderstandCount;
    }

    public void setMisunderstandCount(int misunderstandCount)
    {
        this.misunderstandCount = misunderstandCount;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getBankname()
    {
        return bankname;
    }

    public void setBankname(String bankname)
    {
        this.bankname = bankname;
    }

    /**
     * Lists 20 of the 24 fields: teacherid, teacherphoto, lessondynamicid and collectiontime are
     * left out. timelength is printed from the raw field, not the getter, so a null length shows
     * as null here rather than 00:00.
     */
    @Override
    public String toString()
    {
        return "StudentMicroLectureEntity{" +
                "tags='" + tags + '\'' +
                ", allcount=" + allcount +
                ", thumbpath='" + thumbpath + '\'' +
                ", collectioncount=" + collectioncount +
                ", timelength='" + timelength + '\'' +
                ", datecreated=" + datecreated +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", commentcount=" + commentcount +
                ", isdeleted=" + isdeleted +
                ", praisecount=" + praisecount +
                ", sendobject='" + sendobject + '\'' +
                ", sendtime=" + sendtime +
                ", understandCount=" + understandCount +
                ", sendlocation=" + sendlocation +
                ", lessonid='" + lessonid + '\'' +
                ", displayname='" + displayname + '\'' +
                ", misunderstandCount=" + misunderstandCount +
                ", filename='" + filename + '\'' +
                ", bankname='" + bankname + '\'' +
                '}';
    }
}
