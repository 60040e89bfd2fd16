/*
 * Binds one word-list entry: a progress line built from counts in the model, the book name, the
 * start date and a colored status tag. The global current game type chooses whether progress is
 * counted in articles or in words, so the same model renders differently depending on which game
 * is active. Numbers in the progress line are drawn in one blue color span.
 */
package com.iflytek.autonomlearning.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.MyWordsModel;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SpannableStringBuilderCompact;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 我的词单
 */

public class MyWordsViewHolder extends BaseViewHolder<MyWordsModel> {


    private TextView tv_word;

    private TextView tv_book_name;

    private TextView tv_learn_time;

    private TextView tv_status;

    public MyWordsViewHolder(View itemView) {
        super(itemView);
        tv_word = $(R.id.tv_word);
        tv_book_name = $(R.id.tv_book_name);
        tv_learn_time = $(R.id.tv_learn_time);
        tv_status = $(R.id.tv_status);
    }

    @Override
    public void setData(MyWordsModel data) {
        super.setData(data);
        SpannableStringBuilderCompact builder = new SpannableStringBuilderCompact();
        int color = Color.parseColor("#438ee7");
        // Game type 2 counts articles, and any other type counts words. The percentage is
        // completecount over that total, truncated toward zero. For example, 7 of 20 articles
        // gives 35%, and 2 of 3 words gives 66%.
        if (GlobalInfo.getCurrGameType() == 2) {
            // The division is done in float, so a zero total does not throw. The int cast then
            // yields 0 for 0/0 and Integer.MAX_VALUE for a positive count over zero.
            builder.append("共").append("" + data.articlecount, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("篇课文，已学习")
                    .append((int) (data.completecount * 100.0F / data.articlecount) + "%", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append("共").append("" + data.wordcount, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("词，已学习")
                    .append((int) (data.completecount * 100.0F / data.wordcount) + "%", new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv_word.setText(builder);
        tv_book_name.setText(data.bookname);
        // createtime is passed straight to the date formatter with a day-precision pattern and a
        // fixed 开始时间 prefix.
        tv_learn_time.setText("开始时间 " + CommonUtils.getStringDate(data.createtime, "yyyy-MM-dd"));

        // Status 0 gives a green 已完成 tag and 1 gives a red 正在学习 tag. Any other value leaves the
        // tag's text and color as they were last set on this view.
        if (data.status == 0) {
            tv_status.setBackgroundColor(Color.parseColor("#00cc56"));
            tv_status.setText("已完成");
        } else if (data.status == 1) {
            tv_status.setBackgroundColor(Color.parseColor("#ff5050"));
            tv_status.setText("正在学习");
        }
    }
}
