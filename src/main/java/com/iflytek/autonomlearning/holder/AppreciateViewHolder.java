/*
 * Binds one top-level item. Glide loads the model's url into the medal image, addtime is formatted
 * as a minute-precision date, and title fills the title view.
 */
package com.iflytek.autonomlearning.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.AppreciateModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 赏玩界面上层父itemView的viewHolder
 */
public class AppreciateViewHolder extends BaseViewHolder<AppreciateModel> {

    private ImageView iv_medal;

    private TextView tv_medal_time;

    private TextView tv_medal_title;

    public AppreciateViewHolder(View itemView) {
        super(itemView);
        iv_medal = $(R.id.iv_medal);
        tv_medal_time = $(R.id.tv_medal_time);
        tv_medal_title = $(R.id.tv_medal_title);
    }

    @Override
    public void setData(AppreciateModel data) {
        super.setData(data);
        Glide.with(getContext()).load(data.url).into(iv_medal);
        // addtime must be a numeric string. Long.parseLong throws NumberFormatException if it is
        // null or not a whole number, so the bind fails instead of showing a blank time.
        tv_medal_time.setText(CommonUtils.getStringDate(Long.parseLong(data.addtime), "yyyy-MM-dd HH:mm"));
        tv_medal_title.setText(data.title);
    }


}
