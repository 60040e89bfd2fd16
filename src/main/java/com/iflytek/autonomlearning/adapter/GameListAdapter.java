/*
 * RecyclerArrayAdapter of GameListModel items whose views are GameListHolder instances built from
 * item_game_list.
 */
package com.iflytek.autonomlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.holder.GameListHolder;
import com.iflytek.autonomlearning.model.GameListModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Tiles of the game list, one per game.
 */
public class GameListAdapter extends RecyclerArrayAdapter<GameListModel> {

    public GameListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the item the parent's layout
        // params while leaving the attaching to the RecyclerView.
        return new GameListHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_game_list, parent, false));
    }
}
