/*
 * Plays the mp3 whose address comes in the url extra and shows the title from the title extra. The
 * player is made on the first tap of the play button, and each later tap toggles between pause and
 * play, with the button text following. The back button closes the screen, and onDestroy releases
 * the player.
 */
package com.iflytek.commonlibrary.courseware;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * Plays an mp3 courseware; the button starts and pauses it.
 */
public class CoursewareMp3Display extends FragmentBaseShellEx implements View.OnClickListener {

    private MediaPlayer mPlayer;
    private TextView mPlay;

    public static void startActivity(Context context, String dynamicId, String url, String title) {
        Intent intent = new Intent(context, CoursewareMp3Display.class);
        intent.putExtra("dynamicid", dynamicId);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware_mp3_studycenter);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.fh).setOnClickListener(this);
        mPlay = (TextView) findViewById(R.id.play);
        mPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fh) {
            finish();
            return;
        }
        try {
            if (mPlayer == null) {
                // prepare() is synchronous, so the first tap waits until the source is ready.
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(getIntent().getStringExtra("url"));
                    mPlayer.prepare();
                } catch (Exception e) {
                    // A failed setup is released and cleared, so the next tap starts over with a
                    // fresh player.
                    mPlayer.release();
                    mPlayer = null;
                    ToastUtil.showShort(this, "音频播放失败");
                    return;
                }
            }
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlay.setText("播放");
            } else {
                mPlayer.start();
                mPlay.setText("暂停");
            }
        } catch (Exception e) {
            // Catches errors from isPlaying, pause or start; the button text stays as it was.
            ToastUtil.showShort(this, "音频播放失败");
        }
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }
}
