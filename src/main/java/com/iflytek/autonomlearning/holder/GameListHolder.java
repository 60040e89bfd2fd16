/*
 * Binds one home-screen game card from the model's resource ids and text. Foreground and
 * background images come from drawable ids, and the enter button's label and enabled state both
 * follow enable.
 */
package com.iflytek.autonomlearning.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.GameListModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 首页viewHolder
 */

public class GameListHolder extends BaseViewHolder<GameListModel> {

    //游戏列表名称
    private TextView tv_title;

    //游戏列表描述
    private TextView tv_content;

    //进入按钮
    private TextView tv_enter;

    //背景图
    private ImageView iv_bg;

    //前景图
    private ImageView iv_fg;

    public GameListHolder(View itemView) {
        super(itemView);
        iv_fg = $(R.id.iv_fg);
        iv_bg = $(R.id.iv_bg);
        tv_title = $(R.id.tv_title);
        tv_content = $(R.id.tv_content);
        tv_enter = $(R.id.tv_enter);
    }

    @Override
    public void setData(GameListModel data) {
        super.setData(data);
        // Both resource ids are applied on every bind, so a recycled card never shows the previous
        // game's images.
        iv_fg.setImageResource(data.fgResId);
        iv_bg.setBackgroundResource(data.bgResId);
        tv_title.setText(data.name);
        tv_content.setText(data.desc);
        if (getAdapterPosition() == 0) {
        }
        // A disabled card reads 敬请期待 and its button cannot be clicked. An enabled one reads 立即进入.
        tv_enter.setText(data.enable ? "立即进入" : "敬请期待");
        tv_enter.setEnabled(data.enable);
    }
}
