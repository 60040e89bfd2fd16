package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row holder of BaseAdapterEx: the common library's ViewHolder, kept in the row's tag so that
 * a recycled row reuses it.
 */
public class ViewHolder extends com.iflytek.commonlibrary.director.ViewHolder {

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }
}
