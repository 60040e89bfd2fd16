package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

/**
 * A list that slides up from the bottom when shown and hides again (a bottom sheet of choices).
 */
public class BottomUpRecycleView extends RecyclerView {

    public BottomUpRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setVisibility(GONE);
    }

    public void showMySelf() {
        setVisibility(VISIBLE);
        TranslateAnimation up = new TranslateAnimation(0, 0, getResources().getDisplayMetrics().heightPixels / 3f, 0);
        up.setDuration(250);
        startAnimation(up);
    }

    public void closeMySelf() {
        clearAnimation();
        setVisibility(GONE);
    }
}
