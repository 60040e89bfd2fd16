/*
 * Rebuilds its children on each createChildView call: one TextView per blank answer, laid out in a
 * horizontal row and prefixed with a 1-based number when showIndex is true.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;

import java.util.List;

/**
 * Shows the answers of an auto-fill blank, one text each.
 */
public class FillAutoBlankCustomView extends LinearLayout {
	public FillAutoBlankCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void createChildView(List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> answers, boolean showIndex) {
		// Cleared first so a reused view drops the previous answers; a null list leaves the view
		// empty.
		removeAllViews();
		for (int i = 0; answers != null && i < answers.size(); i++) {
			TextView text = new TextView(getContext());
			// For example, the third answer "x" with showIndex gives "3.x", and without it just
			// "x".
			text.setText((showIndex ? (i + 1) + "." : "") + answers.get(i).getBlankAnswer());
			addView(text);
		}
	}
}
