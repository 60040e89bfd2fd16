/*
 * Error-cause option with an id, a tag text and a selected flag. The flag starts false, so a new
 * option stays unselected until setSelected(true) is called.
 */
package com.iflytek.studenthomework.model;

public class CauseofErrorInfo {
    private String mId;
    private String mTag;
    //选中状态
    private boolean isSelected = false;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
