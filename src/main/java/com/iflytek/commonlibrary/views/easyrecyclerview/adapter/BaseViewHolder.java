/*
 * Base row holder for RecyclerArrayAdapter. A subclass is built around a ready view or inflates a
 * layout into the parent, finds its child views with the generic $ lookup, and gets its item in
 * setData when the adapter binds the row.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of RecyclerArrayAdapter: subclasses look their views up with $ and bind in setData.
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        // attachToRoot is false because the RecyclerView adds the row itself, but the parent still
        // supplies the layout params of the inflated root.
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /**
     * Empty by default, so holders of rows with no item, such as the adapter's footer and
     * load-more holders, need not override it.
     */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException at
        // the caller's assignment, and an id not in the row gives null.
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
