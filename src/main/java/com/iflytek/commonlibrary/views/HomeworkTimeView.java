/*
 * A TextView timer that counts up. start resets the state and posts mTick. Each run adds the step,
 * redraws, reports the total to the listener and posts itself again one step later. cancel clears
 * the running flag and removes the pending tick. Detaching removes the pending tick but keeps the
 * flag, and attaching posts it again, so time off screen is not counted.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time spent on a homework ("用时 mm:ss"), counting up from a start value in seconds.
 * Each tick is handed to the CallBackListener, so callers can store it.
 */
public class HomeworkTimeView extends TextView {

    public interface CallBackListener {
        void onTick(int seconds);
    }

    private int mSeconds;
    private int mStep = 1;
    private CallBackListener mListener;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Once cancel has run, a tick does nothing and posts no follow-up.
            if (!mRunning) {
                return;
            }
            mSeconds += mStep;
            show();
            if (mListener != null) {
                mListener.onTick(mSeconds);
            }
            postDelayed(this, mStep * 1000L);
        }
    };

    public HomeworkTimeView(Context context) {
        this(context, null);
    }

    public HomeworkTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
    }

    /** Counts up from startSeconds, stepSeconds at a time. */
    public void start(int startSeconds, int stepSeconds, CallBackListener listener) {
        // Cancelling first means a second start never leaves two chains of ticks running.
        cancel();
        // A negative start becomes 0 and a step below 1 becomes 1, so the tick is never posted
        // with a zero delay.
        mSeconds = Math.max(startSeconds, 0);
        mStep = Math.max(stepSeconds, 1);
        mListener = listener;
        mRunning = true;
        show();
        // The start value is shown at once, and the first increment comes one full step later.
        postDelayed(mTick, mStep * 1000L);
    }

    public void cancel() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    public int getResultTimingSeconds() {
        return mSeconds;
    }

    public void setBlueTheme() {
        setTextColor(Color.parseColor("#3F8EFC"));
    }

    private void show() {
        int h = mSeconds / 3600;
        // For 3725 s, h=1, m=2 and s=5, giving "用时 1:02:05". Under an hour, 125 s gives "用时
        // 02:05".
        int m = mSeconds % 3600 / 60;
        int s = mSeconds % 60;
        setText(h > 0 ? String.format(Locale.CHINA, "用时 %d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "用时 %02d:%02d", m, s));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks are reposted only for a running timer, and pending ones are removed first so no
        // second chain starts.
        if (mRunning) {
            removeCallbacks(mTick);
            postDelayed(mTick, mStep * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
