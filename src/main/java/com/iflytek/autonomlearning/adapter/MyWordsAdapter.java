/*
 * Shows the user's word entries in a recycler list. Each item uses a single row layout and is
 * bound by MyWordsViewHolder, with no separate view types.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.holder.MyWordsViewHolder;
import com.iflytek.autonomlearning.model.MyWordsModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class MyWordsAdapter extends RecyclerArrayAdapter<MyWordsModel> {

    public MyWordsAdapter(Context context) {
        super(context);
    }


    /**
     * Ignores viewType and inflates without attaching to the parent, leaving the recycler view to
     * add the row.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return new MyWordsViewHolder(inflater.inflate(R.layout.item_change_book, parent, false));
    }
}
