/*
 * A single-line text that scrolls as a marquee with no repeat limit. Reporting itself as always
 * focused lets the marquee run without the view really holding focus.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that scrolls when it is too long.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee only runs while the view counts as focused, so returning true keeps it scrolling
     * even when another view has focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
