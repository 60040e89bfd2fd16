/*
 * Row holder for CommonAdapter. get reuses the holder stored as a recycled row's tag, or builds a
 * new one from layoutId, and then records which position is being bound.
 */
package com.iflytek.studenthomework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row holder of CommonAdapter: the common library's ViewHolder plus the row's position.
 */
public class ViewHolder extends com.iflytek.commonlibrary.director.ViewHolder {
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view whose tag is anything other than this ViewHolder type gets a fresh holder and is
        // not reused.
        ViewHolder holder = convertView != null && convertView.getTag() instanceof ViewHolder
                ? (ViewHolder) convertView.getTag() : new ViewHolder(context, parent, layoutId);
        // Set on every call, because a reused holder still carries its previous row's position.
        holder.mPosition = position;
        return holder;
    }

    public int getPosition() {
        return mPosition;
    }
}
