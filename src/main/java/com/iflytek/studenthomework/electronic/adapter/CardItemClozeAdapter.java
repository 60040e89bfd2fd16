/*
 * Supplies cloze answer-card rows to a recycler list: the base RecyclerArrayAdapter holds the
 * CardItemClozeModel items, and each row is built here as a CardItemClozeViewHolder over the
 * item_card_cloze layout.
 */
package com.iflytek.studenthomework.electronic.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.holders.CardItemClozeViewHolder;
import com.iflytek.studenthomework.electronic.models.CardItemClozeModel;

public class CardItemClozeAdapter extends RecyclerArrayAdapter<CardItemClozeModel> {

    public CardItemClozeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same holder class and layout.
        return new CardItemClozeViewHolder(parent, R.layout.item_card_cloze);
    }

}
