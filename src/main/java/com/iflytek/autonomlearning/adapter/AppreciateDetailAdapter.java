/*
 * Supplies appreciation detail items to a recycler list. Every position uses the same row layout,
 * bound through AppreciateDetailViewHolder, and no view types are defined here.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.holder.AppreciateDetailViewHolder;
import com.iflytek.autonomlearning.model.AppreciateDetailModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class AppreciateDetailAdapter extends RecyclerArrayAdapter<AppreciateDetailModel> {

    public AppreciateDetailAdapter(Context context) {
        super(context);
    }


    /**
     * The viewType argument is ignored. Inflating against the parent without attaching keeps the
     * row's layout params valid for the recycler view that later adds it.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int layoutId = R.layout.item_appreciate_detail;
        return new AppreciateDetailViewHolder(inflater.inflate(layoutId, parent, false));
    }
}
