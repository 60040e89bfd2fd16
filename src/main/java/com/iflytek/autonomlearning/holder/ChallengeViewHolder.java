/*
 * Binds one row of a challenge ranking: name, avatar, a class or school line, the win count with
 * the number in red, and a rank cell that shows either a medal background or a number. The type
 * passed to the constructor is fixed for the holder's life. It selects both which second line is
 * shown and how adapter positions map to ranks. The rank comes from getAdapterPosition at bind
 * time, so it follows the row's place in the list rather than any field of the model.
 */
package com.iflytek.autonomlearning.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.ChallengeModel;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 挑战viewHolder
 */

public class ChallengeViewHolder extends BaseViewHolder<ChallengeModel> {


    private ImageView iv_avatar;

    private TextView tv_name;

    /**
     * 学校名称
     */
    private TextView tv_school;

    /**
     * 胜利场数
     */
    private TextView tv_value;

    /**
     * 名次
     */
    private TextView tv_rank_number;

    /**
     * List variant: 1 shows classname, 2 shows schoolname, and any other value hides the school
     * line. Values 0 and 1 also use the offset rank numbering below.
     */
    private int type;

    public ChallengeViewHolder(View itemView, int type) {
        super(itemView);
        tv_value = $(R.id.tv_value);
        tv_name = $(R.id.tv_name);
        tv_school = $(R.id.tv_school);
        iv_avatar = $(R.id.iv_avatar);
        tv_rank_number = $(R.id.tv_rank_number);
        this.type = type;
    }

    @Override
    public void setData(ChallengeModel data) {
        super.setData(data);
        tv_name.setText(data.displayname);
        Glide.with(getContext()).load(data.photo).into(iv_avatar);
        if (type == 1) {
            tv_school.setText(data.classname);
        } else if (type == 2) {
            tv_school.setText(data.schoolname);
        } else {
            // Nothing sets this view back to VISIBLE, which holds because type never changes for a
            // given holder.
            tv_school.setVisibility(View.GONE);
        }


        // Only the win count carries a span, so with 12 wins the line reads 胜利场数 12 场 and only 12
        // is red.
        SpannableStringBuilderCompact spannableStringBuilder = new SpannableStringBuilderCompact();
        spannableStringBuilder.append("胜利场数 ")
                .append("" + data.wingames, new ForegroundColorSpan(Color.RED), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append(" 场");
        tv_value.setText(spannableStringBuilder);


        int position = getAdapterPosition();

        // Types 0 and 1 number ranks from position 1. Positions 1 to 3 get the first, second and
        // third medal drawables, and position 5 shows "5". Position 0 shows the model's id instead
        // of a rank. Each branch sets both text and background, so a recycled row never keeps a
        // stale medal or number.
        if (type == 0 || type == 1) {
            if (position == 1) {
                tv_rank_number.setText("");
                tv_rank_number.setBackgroundResource(R.drawable.at_rank_first);
            } else if (position == 2) {
                tv_rank_number.setText("");
                tv_rank_number.setBackgroundResource(R.drawable.at_rank_second);
            } else if (position == 3) {
                tv_rank_number.setText("");
                tv_rank_number.setBackgroundResource(R.drawable.at_rank_third);
            } else if(position==0){
                tv_rank_number.setBackgroundResource(0);
                tv_rank_number.setText(data.id);
            }
            else {
                tv_rank_number.setBackgroundResource(0);
                tv_rank_number.setText("" + position);
            }
        } else {
            // Other types number from position 0. Positions 0 to 2 get medals, and any later
            // position shows one more than itself, e.g. position 3 shows "4".
            if (position == 0) {
                tv_rank_number.setText("");
                tv_rank_number.setBackgroundResource(R.drawable.at_rank_first);
            } else if (position == 1) {
                tv_rank_number.setText("");
                tv_rank_number.setBackgroundResource(R.drawable.at_rank_second);
            } else if (position == 2) {
                tv_rank_number.setText("");
                tv_rank_number.setBackgroundResource(R.drawable.at_rank_third);
            } else {
                tv_rank_number.setBackgroundResource(0);
                tv_rank_number.setText("" + (position + 1));
            }
        }
    }
}
