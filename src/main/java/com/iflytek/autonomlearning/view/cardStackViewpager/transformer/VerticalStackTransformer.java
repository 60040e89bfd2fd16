/*
 * Stacks the pages of a vertical pager like cards. A page at position zero or below is shown flat,
 * opaque and clickable. Pages up to two positions ahead are shrunk, faded, made unclickable and
 * pulled up behind it, so only their lower edges show. The width and height gaps come from
 * dimension resources or from the caller.
 */
package com.iflytek.autonomlearning.view.cardStackViewpager.transformer;

import android.content.Context;
import android.view.View;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.view.cardStackViewpager.utils.ScreenUtils;

/**
 * 竖直方向卡片堆叠效果
 *
 */
public class VerticalStackTransformer extends VerticalBaseTransformer {

    private int spaceBetweenFirAndSecWith = 24;
    private int spaceBetweenFirAndSecHeight = 30;

    private Context context;

    public VerticalStackTransformer(Context context) {
        this.context = context;
        // The width gap is divided by screen density, turning the pixel size back into dp before
        // onTransform passes it through ScreenUtils.dp2px. The height gap stays in pixels because
        // it is added straight to a translation.
        spaceBetweenFirAndSecWith = Math.round(context.getResources().getDimension(R.dimen.dimen_18)
                / context.getResources().getDisplayMetrics().density);
        spaceBetweenFirAndSecHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_30);
    }

    public VerticalStackTransformer(Context context, int spaceBetweenFirAndSecWith, int spaceBetweenFirAndSecHeight) {
        super();
        this.context = context;
        this.spaceBetweenFirAndSecWith = spaceBetweenFirAndSecWith;
        this.spaceBetweenFirAndSecHeight = spaceBetweenFirAndSecHeight;
    }

    @Override
    protected void onTransform(View page, float position) {

        if (position <= 0f) {
            page.setAlpha(1);
            page.setTranslationY(0f);
            page.setClickable(true);
        } else if (position <= 2f) {
            float scale = (float) (page.getWidth()
                    - ScreenUtils.dp2px(context, spaceBetweenFirAndSecWith * position)) / page.getWidth();
            // Alpha falls from 1 to 0.3. Position 0.5 gives 1.1, clamped to 1. Position 1 gives
            // 0.6. Position 2 gives -0.4, clamped to 0.3.
            float alpha = 1.6f - position;
            if (alpha > 1) {
                alpha = 1;
            }
            if (alpha < 0.3f) {
                alpha = 0.3f;
            }
            page.setAlpha(alpha);
            page.setClickable(false);

            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            // -height*position lifts the page by its distance from the front page. The middle term
            // moves it down by the amount the centre-pivot scale raised its bottom edge, so the
            // bottom edges line up. The last term then lowers each card by the height gap per
            // position.
            page.setTranslationY(-page.getHeight() * position + page.getHeight() * 0.5f * (1f - scale)
                    + spaceBetweenFirAndSecHeight * position);
        }
    }
}
