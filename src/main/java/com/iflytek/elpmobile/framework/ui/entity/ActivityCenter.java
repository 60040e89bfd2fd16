package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates a layout for code that builds views by hand.
 */
public class ActivityCenter {
    public static View getView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
