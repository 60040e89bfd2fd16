package com.iflytek.commonlibrary.utils;

import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder whose append(text, span, flags) also works before API 21 and chains.
 */
public class SpannableStringBuilderCompact extends SpannableStringBuilder {

    @Override
    public SpannableStringBuilderCompact append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Override
    public SpannableStringBuilderCompact append(CharSequence text, Object what, int flags) {
        int start = length();
        super.append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
