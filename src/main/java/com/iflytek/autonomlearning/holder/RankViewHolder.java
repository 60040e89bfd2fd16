/*
 * Binds one row of a leaderboard: name, avatar, a class or school line, the pass count and a
 * second count with numbers in red, and a rank cell shown as a medal or a number. The
 * constructor's type is fixed per holder and picks the second line and the rank numbering. The
 * global current game type picks whether the second count is labelled as articles read or words
 * learned. The rank comes from getAdapterPosition at bind time, not from the model.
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
import com.iflytek.autonomlearning.model.RankModel;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 排行榜
 */

public class RankViewHolder extends BaseViewHolder<RankModel> {


    private ImageView iv_avatar;

    private TextView tv_name;

    private TextView tv_school;

    /**
     * 已通关数
     */
    private TextView tv_pass_count;

    /**
     * 已背单词数或已读课文数
     */
    private TextView tv_value;


    /**
     * 名次
     */
    private TextView tv_rank_number;

    /**
     * 1 shows classname, 2 shows schoolname, and other values hide the school line. Values 0 and 1
     * also shift rank numbering by one position.
     */
    private int type;

    public RankViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
        tv_name = $(R.id.tv_name);
        tv_pass_count = $(R.id.tv_pass_count);
        iv_avatar = $(R.id.iv_avatar);
        tv_school = $(R.id.tv_school);
        tv_value = $(R.id.tv_value);
        tv_rank_number = $(R.id.tv_rank_number);
    }

    @Override
    public void setData(RankModel data) {
        super.setData(data);
        tv_name.setText(data.displayname);
        Glide.with(getContext()).load(data.photo).into(iv_avatar);
        if (type == 1) {
            tv_school.setText(data.classname);
        } else if (type == 2) {
            tv_school.setText(data.schoolname);
        } else {
            // The view is never made visible again, which is consistent because a holder's type
            // does not change.
            tv_school.setVisibility(View.GONE);
        }

        SpannableStringBuilderCompact spannableStringBuilder = new SpannableStringBuilderCompact();
        // Only the number is colored, so a pass count of 8 reads 已闯关数 8 with the 8 in red.
        spannableStringBuilder.append("已闯关数 ")
                .append("" + data.passcount, new ForegroundColorSpan(Color.RED), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_pass_count.setText(spannableStringBuilder);

        SpannableStringBuilderCompact spannableStringBuilder1 = new SpannableStringBuilderCompact();
        // Both labels show the same wordcount field. Game type 2 renders it as 已读课文 N 篇, and any
        // other type as 已背单词 N 个.
        if (GlobalInfo.getCurrGameType() == 2) {
            spannableStringBuilder1.append("已读课文 ")
                    .append("" + data.wordcount, new ForegroundColorSpan(Color.RED), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(" 篇");
        } else {
            spannableStringBuilder1.append("已背单词 ")
                    .append("" + data.wordcount, new ForegroundColorSpan(Color.RED), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(" 个");
        }

        tv_value.setText(spannableStringBuilder1);

        int position = getAdapterPosition();

        // For types 0 and 1, positions 1, 2 and 3 get the first, second and third medal, and
        // position 0 shows the model's id. Any later position shows itself, e.g. position 6 shows
        // "6". Each branch resets both text and background, so a recycled row never mixes a medal
        // with an old number.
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
            // Other types count from 0. Positions 0 to 2 get medals, and any later position shows
            // one more than itself, e.g. position 4 shows "5".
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
