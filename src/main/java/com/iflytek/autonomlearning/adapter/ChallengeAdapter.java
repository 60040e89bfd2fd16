/*
 * Lists challenge entries. Unless the type is 2, position 0 uses a header layout and the rest use
 * the item layout. Both kinds are bound by ChallengeViewHolder, which also receives the type to
 * decide how to fill them.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.holder.ChallengeViewHolder;
import com.iflytek.autonomlearning.model.ChallengeModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ChallengeAdapter extends RecyclerArrayAdapter<ChallengeModel> {

    /**
     * Fixed at construction. It decides whether a header row exists and is passed on to every
     * holder.
     */
    private int type;

    public ChallengeAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * For example, with type 1, position 0 gives 0 (header) and position 3 gives 1. With type 2,
     * every position gives 1, so no header appears.
     */
    @Override
    public int getViewType(int position) {
        // The first row is a header unless type is 2
        return type != 2 && position == 0 ? 0 : 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int layoutId = viewType == 0 ? R.layout.header_challenge : R.layout.item_challenge;
        return new ChallengeViewHolder(inflater.inflate(layoutId, parent, false), type);
    }
}
