/*
 * Drives one MediaPlayer and, when the context is an Activity, a plain dialog built in code with a
 * state line and a pause/resume button. start() tears down any earlier player and dialog, then
 * prepares the new source asynchronously. Playback begins in the prepared callback, and the state
 * text and button label follow each step. Dismissing the dialog releases the player. With no
 * dialog, the player is released when playback completes.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Plays one audio file or URL in a small dialog with a pause/resume button. Closing the dialog
 * stops the sound. Without an activity to show it on, the audio plays without the dialog.
 */
public class MusicPlayDialog {

    private final Context mContext;
    private MediaPlayer mPlayer;
    private Dialog mDialog;
    private Button mPauseBtn;
    private TextView mState;
    /**
     * Set only in onPrepared. Until then the button ignores taps, since starting an unprepared
     * player is an illegal state.
     */
    private boolean mPrepared;

    public MusicPlayDialog(Context context) {
        mContext = context;
    }

    public void start(String path) {
        release();
        if (mDialog != null) {
            // The old dialog's dismiss listener is cleared first. Otherwise its release() could
            // run later and free the new player created below.
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            mDialog = null;
        }
        mPrepared = false;
        // Only an Activity can host the dialog window. Other contexts get sound only, and setState
        // then does nothing because mState stays null.
        if (mContext instanceof Activity) {
            showDialog();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.start();
                setState("正在播放", "暂停");
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState("播放完毕", "重播");
                // Without a dialog nothing else would free the player, so it is released here.
                // With a dialog, the player stays ready for a replay until the dialog closes.
                if (mDialog == null) {
                    release();
                }
            }
        });
        try {
            mPlayer.setDataSource(path);
            // Returns at once, and onPrepared starts playback later.
            mPlayer.prepareAsync();
            setState("加载中...", "暂停");
        } catch (Exception e) {
            Toast.makeText(mContext, "音频播放失败", Toast.LENGTH_SHORT).show();
            release();
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Acts only while sound is playing, so a call before preparation or after the end does
     * nothing.
     */
    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            setState("已暂停", "继续");
        }
    }

    private void showDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. 32 px at a density of 2.0.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        mState = new TextView(mContext);
        layout.addView(mState);
        mPauseBtn = new Button(mContext);
        mPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null || !mPrepared) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    // Resumes after a pause, or plays again from the start once playback has
                    // completed.
                    mPlayer.start();
                    setState("正在播放", "暂停");
                }
            }
        });
        layout.addView(mPauseBtn);
        mDialog.setContentView(layout);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                release();
            }
        });
        mDialog.show();
    }

    private void setState(String state, String button) {
        // mPauseBtn is created together with mState in showDialog, so this one check covers both.
        if (mState != null) {
            mState.setText(state);
            mPauseBtn.setText(button);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
