/*
 * Binds one detail item: its title goes into the text view and its image is loaded from the
 * model's url with Glide, with a caught or uncaught picture as the fallback.
 */
package com.iflytek.autonomlearning.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.AppreciateDetailModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 赏玩详情界面子itemView的viewHolder
 */

public class AppreciateDetailViewHolder extends BaseViewHolder<AppreciateDetailModel>{

    private ImageView mImageView;
    private TextView mTextView;
    public AppreciateDetailViewHolder(View itemView) {
        super(itemView);
        mTextView = $(R.id.tv_name);
        mImageView = $(R.id.iv);
    }

    @Override
    public void setData(AppreciateDetailModel data) {
        super.setData(data);
        mTextView.setText(data.title);
        // The fallback image depends on isget: the caught drawable when true, the uncaught one
        // when false. Glide shows it only if loading url fails.
        int defultId = data.isget?R.drawable.at_appreciate_catched:R.drawable.at_appreciate_uncatched;
        Glide.with(getContext()).load(data.url).error(defultId).into(mImageView);
    }
}
