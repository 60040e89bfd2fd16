package com.iflytek.commonlibrary.helpers;

import com.iflytek.commonlibrary.views.ImageViewAniEx;

/**
 * Keeps one voice icon playing at a time: starting one stops the last; a tap on the playing one
 * stops it.
 */
public class VoiceAniManager {

    private static final VoiceAniManager INSTANCE = new VoiceAniManager();

    private ImageViewAniEx mCurrent;

    public static VoiceAniManager getInstance() {
        return INSTANCE;
    }

    public void startImageAni(ImageViewAniEx view) {
        if (mCurrent != null && mCurrent != view) {
            mCurrent.stopAnimation();
        }
        mCurrent = view;
        if (view.isPlaying()) {
            view.stopAnimation();
        } else {
            view.play();
        }
    }

    public void stopImageAni() {
        if (mCurrent != null) {
            mCurrent.stopAnimation();
            mCurrent = null;
        }
    }
}
