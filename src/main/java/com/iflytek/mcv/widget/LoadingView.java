package com.iflytek.mcv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The micro-lesson library's loading cover: the same widget as the gallery's LoadingView, which
 * also tells whether it is showing.
 */
public class LoadingView extends ru.truba.touchgallery.GalleryWidget.LoadingView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsShowing() {
        return getVisibility() == VISIBLE;
    }
}
