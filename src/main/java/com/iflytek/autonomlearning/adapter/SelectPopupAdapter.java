/*
 * Fills a selection popup's list with SelectModel items. Each item is inflated from one row layout
 * and bound by SelectPopupHolder.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.holder.SelectPopupHolder;
import com.iflytek.autonomlearning.model.SelectModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SelectPopupAdapter extends RecyclerArrayAdapter<SelectModel> {

    public SelectPopupAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, so every position gets the same layout. The row is not attached here;
     * the recycler view adds it.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return new SelectPopupHolder(inflater.inflate(R.layout.item_select_popup, parent, false));
    }
}
