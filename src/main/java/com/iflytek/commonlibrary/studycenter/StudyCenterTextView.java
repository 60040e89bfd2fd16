/*
 * setAll builds a styled title: a blue bracketed subject, then the title, which is coloured orange
 * when highlight is set.
 */
package com.iflytek.commonlibrary.studycenter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A lecture title led by its subject in brackets, e.g. "【数学】分数的加法".
 */
public class StudyCenterTextView extends TextView {

    public StudyCenterTextView(Context context) {
        super(context);
    }

    public StudyCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * highlight colours the title as well as the subject.
     */
    public void setAll(String title, String subject, boolean highlight) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null or empty subject drops the brackets, and the title then starts at index 0.
        if (subject != null && subject.length() > 0) {
            text.append("【").append(subject).append("】");
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#297FDF")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Example: subject "数学" gives "【数学】", four characters, so the title "分数的加法" spans 4 to 9
        // and only that range turns orange.
        int start = text.length();
        // A null title is appended as empty text.
        text.append(title == null ? "" : title);
        if (highlight) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7B10")), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
