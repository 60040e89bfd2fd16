/*
 * A voice icon. play stops any earlier playback, starts the background animation, and creates a
 * MediaPlayer for the stored path that prepares off the main thread and starts once ready. On
 * completion the caller's listener runs first, and then stopAnimation stops the animation and
 * releases the player. Detaching also calls stopAnimation, so the sound ends when the icon leaves
 * the window. isPlaying reports true from play until the next stopAnimation.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A voice icon that plays its mp3 and animates its background (when that is an animation) while
 * playing. VoiceAniManager starts it, so only one plays at a time.
 */
public class ImageViewAniEx extends ImageView {

    private String mMp3Path;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer mPlayer;
    private boolean mPlaying;

    public ImageViewAniEx(Context context) {
        super(context);
    }

    public ImageViewAniEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next play. A playback already running keeps its path and listener.
     */
    public void setMp3Path(String path, MediaPlayer.OnCompletionListener listener) {
        mMp3Path = path;
        mCompletionListener = listener;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Starts the sound and the animation; a failed source ends both at once. */
    public void play() {
        // Releases any previous player first, so repeated taps do not overlap two sounds.
        stopAnimation();
        mPlaying = true;
        Drawable background = getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
                // The caller's listener receives the player before it is released here.
                stopAnimation();
            }
        });
        try {
            mPlayer.setDataSource(mMp3Path);
            // The prepared listener is set before prepareAsync so the start is not missed.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            stopAnimation();
        }
    }

    public void stopAnimation() {
        mPlaying = false;
        Drawable background = getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
        // The player is nulled after release, so later calls skip it and stopAnimation can be
        // called any number of times.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
