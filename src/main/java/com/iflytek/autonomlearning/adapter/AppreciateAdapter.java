/*
 * Feeds appreciation items into a recycler list, alternating between a left and a right row layout
 * by position. Both layouts are bound by the same AppreciateViewHolder class.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.holder.AppreciateViewHolder;
import com.iflytek.autonomlearning.model.AppreciateModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class AppreciateAdapter extends RecyclerArrayAdapter<AppreciateModel> {

    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;

    public AppreciateAdapter(Context context) {
        super(context);
    }

    /**
     * Positions 0, 2 and 4 get TYPE_LEFT (1); positions 1, 3 and 5 get TYPE_RIGHT (2). The choice
     * depends only on the index, not on the item's data.
     */
    @Override
    public int getViewType(int position) {
        // Items alternate between left and right layouts
        return position % 2 == 0 ? TYPE_LEFT : TYPE_RIGHT;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Inflates against the parent without attaching, so the XML layout params are kept and the
     * recycler view adds the row itself.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int layoutId = viewType == TYPE_LEFT ? R.layout.item_appreciate_left : R.layout.item_appreciate_right;
        return new AppreciateViewHolder(inflater.inflate(layoutId, parent, false));
    }
}
