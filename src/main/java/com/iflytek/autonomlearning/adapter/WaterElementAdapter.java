/*
 * Adapts WaterElementModel items to WaterElementViewHolder rows through the RecyclerArrayAdapter
 * base, gives each new holder the pronunciation click listener, and keeps a current-element index
 * for callers.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.holder.WaterElementViewHolder;
import com.iflytek.autonomlearning.model.WaterElementModel;
import com.iflytek.autonomlearning.utils.IOnPronumciationClickListener;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class WaterElementAdapter extends RecyclerArrayAdapter<WaterElementModel> {

    private IOnPronumciationClickListener mIOnPronumciationClickListener;
    /**
     * -1 means no current element. The index is only stored here and read back through
     * getCurrElement.
     */
    private int mCurrElementPosition = -1;

    public WaterElementAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The listener is handed over when each holder is created, so it must be set before rows
        // are built; earlier holders keep the value they got.
        return new WaterElementViewHolder(layoutInflater.
                inflate(R.layout.item_water_element,
                        parent,
                        false),
                mIOnPronumciationClickListener);
    }

    public void setIOnPronumciationClickListener(IOnPronumciationClickListener onPronumciationClickListener) {
        this.mIOnPronumciationClickListener = onPronumciationClickListener;
    }

    public void setCurrElement(int position) {
        this.mCurrElementPosition = position;
    }

    public int getCurrElement() {
        return mCurrElementPosition;
    }
}
