/*
 * Shows the property block of a wrong question: error reason, chapter, knowledge point and
 * difficulty, inflated from widget_error_property onto a white vertical layout. setValue fills the
 * three labels, using "无" for any empty title, and passes the difficulty to the rating bar.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;

/**
 *
 * 错题属性部分
 *
 */
public class ErrorPropertyWidget extends LinearLayout {
    private TextView tv_error_reason;
    private TextView tv_chapter;
    private TextView tv_knowledge_point;
    private RatingBar rating_bar_difficulty;

    public ErrorPropertyWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.widget_error_property,this);
        // The child lookups are skipped in the layout editor preview. At run time they must
        // succeed before setValue is called, because setValue dereferences all four views.
        if(!isInEditMode()){
            tv_error_reason = (TextView) findViewById(R.id.error_reason_tv);
            tv_chapter = (TextView) findViewById(R.id.chapter_tv);
            tv_knowledge_point = (TextView) findViewById(R.id.knowledge_point_tv);
            rating_bar_difficulty = (RatingBar) findViewById(R.id.difficulty_rating_bar);

        }
    }

    public void setValue(WrongDetailEntity data){
        // A null or empty title shows "无", so a label never appears blank.
        tv_error_reason.setText(TextUtils.isEmpty(data.getWrongReasonTitle()) ? "无" : data.getWrongReasonTitle());
        tv_chapter.setText(TextUtils.isEmpty(data.getChapterTitle()) ? "无" : data.getChapterTitle());
        tv_knowledge_point.setText(TextUtils.isEmpty(data.getKnowLedgeTitle()) ? "无" : data.getKnowLedgeTitle());
        // The difficulty value goes to setRating unchanged; nothing here clamps it.
        rating_bar_difficulty.setRating(data.getDiffcult());
    }
}
