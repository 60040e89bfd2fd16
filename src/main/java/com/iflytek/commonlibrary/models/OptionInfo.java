package com.iflytek.commonlibrary.models;

/**
 * One option of a choice or judge question: its label, its position and whether it is chosen.
 */
public class OptionInfo {

    private int mIndex;
    private String mText;
    private boolean mIsSelected;

    public void setIndex(int index) {
        mIndex = index;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
