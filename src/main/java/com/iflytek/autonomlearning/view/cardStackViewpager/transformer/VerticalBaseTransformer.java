package com.iflytek.autonomlearning.view.cardStackViewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the card-stack page transformers: subclasses place each page by its position.
 */
public abstract class VerticalBaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
