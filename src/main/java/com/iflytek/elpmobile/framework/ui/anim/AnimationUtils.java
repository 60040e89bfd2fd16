package com.iflytek.elpmobile.framework.ui.anim;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Ready-made animations.
 */
public class AnimationUtils {
    private static final AnimationUtils sInstance = new AnimationUtils();

    public static AnimationUtils getInstance() {
        return sInstance;
    }

    /**
     * A 300 ms turn about the view's centre from one angle to another; the view keeps the end angle.
     */
    public Animation showRotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }
}
