/*
 * Holds one top-level comment with its author, time, text and avatar, together with its replies as
 * a list of McvCommentChildInfo. addMcvCommentchildInfo appends replies in call order.
 * getMcvCommentchildInfo returns that same list, so callers who add to it change the group. The
 * comment count is set on its own and is not derived from the list.
 */
package com.iflytek.studenthomework.model;

import java.util.ArrayList;

public class McvCommentGroupInfo {

    /**
     * Changed only by setCommentCount; adding replies leaves it as it is, so it can differ from
     * getmChildSize.
     */
    private int mCommentCount;
    private String mGroupName;
    private String mGroupID;
    private String mGroupTime;
    private String mGroupContent;
    private String mGroupAvator;
    private String mGroupUserid;
    /**
     * Starts empty rather than null, so adding and counting work before any reply is set.
     */
    private ArrayList<McvCommentChildInfo> mMcvCommentchildInfo = new ArrayList<>();
    private int mChildSize = 0;

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String name) {
        mGroupName = name;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public void setGroupID(String groupid) {
        mGroupID = groupid;
    }

    public String getGroupTime() {
        return mGroupTime;
    }

    public void setGroupTime(String time) {
        mGroupTime = time;
    }

    public String getGroupContent() {
        return mGroupContent;
    }

    public void setGroupContent(String content) {
        mGroupContent = content;
    }

    public void addMcvCommentchildInfo(McvCommentChildInfo mcvCommentchildInfo) {
        this.mMcvCommentchildInfo.add(mcvCommentchildInfo);
    }

    public ArrayList<McvCommentChildInfo> getMcvCommentchildInfo() {
        return mMcvCommentchildInfo;
    }

    public String getGroupAvator() {
        return mGroupAvator;
    }

    public void setGroupAvator(String groupAvator) {
        this.mGroupAvator = groupAvator;
    }

    public String getGroupUserid() {
        return mGroupUserid;
    }

    public void setGroupUserid(String groupUserid) {
        this.mGroupUserid = groupUserid;
    }
    /**
     * Counts the replies held right now by asking the list for its size on each call; after three
     * adds it returns 3, whatever the comment count says.
     */
    public int getmChildSize(){
        return mMcvCommentchildInfo.size();
    }
}
