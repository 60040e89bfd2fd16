/*
 * Adds nothing to TitleIndicator; it only passes the context and XML attributes to the superclass
 * constructor.
 */
package com.iflytek.studenthomework.scorequery.model;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.commonlibrary.views.TitleIndicator;

/**
 * 成绩详情页的标签栏，与公共 TitleIndicator 相同
 */
public class TitleIndicatorEx extends TitleIndicator {

    public TitleIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
