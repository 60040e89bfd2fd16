package com.iflytek.studenthomework.utils;

import android.view.View;

/**
 * Finds a view of a list row by id, remembering it in the row (see commonlibrary ViewHolder).
 */
public class ViewHolder {
    public static <T extends View> T get(View row, int id) {
        return com.iflytek.commonlibrary.director.ViewHolder.get(row, id);
    }
}
