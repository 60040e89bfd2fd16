/*
 * Describes one tab. The id, name, icon and fragment class are fixed in the constructor, while the
 * selected icon and colour are set later. createFragment builds the fragment lazily and then
 * reuses it, and the public fragment and hasTips fields can also be set directly.
 */
package com.iflytek.commonlibrary.models;

import android.support.v4.app.Fragment;

/**
 * One page of a tabbed pager: its id, title, optional icons and colour, and its fragment, created
 * once from the class.
 */
public class TabInfo {

    private final int mId;
    private final String mName;
    private final int mIcon;
    private int mSelectIcon;
    private int mSelectColor;
    private final Class<? extends Fragment> mClass;
    public Fragment fragment;
    public boolean hasTips;

    public TabInfo(int id, String name, Class<? extends Fragment> clss) {
        // This form passes 0 as the icon, so getIcon returns 0 for tabs built without one.
        this(id, name, 0, clss);
    }

    public TabInfo(int id, String name, int icon, Class<? extends Fragment> clss) {
        mId = id;
        mName = name;
        mIcon = icon;
        mClass = clss;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getIcon() {
        return mIcon;
    }

    public int getSelectIcon() {
        return mSelectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        mSelectIcon = selectIcon;
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    public void setSelectColor(int selectColor) {
        mSelectColor = selectColor;
    }

    /** The page's fragment, made on the first call. */
    public Fragment createFragment() {
        // Because fragment is public, setting it back to null makes the next call create a fresh
        // instance.
        if (fragment == null) {
            try {
                // newInstance needs an accessible no-argument constructor on the class. Any
                // failure is wrapped in a RuntimeException, so a bad class shows up at the first
                // call, not when the TabInfo is built.
                fragment = mClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + mClass, e);
            }
        }
        return fragment;
    }
}
