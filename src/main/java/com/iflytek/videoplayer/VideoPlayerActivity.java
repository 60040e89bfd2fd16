/*
 * Shows a title bar and a VovVideoView with a platform MediaController, then hands the intent's
 * URI to the view, which starts playing as soon as its path is set. Playback pauses whenever the
 * activity leaves the foreground and is stopped in onDestroy before the activity is torn down.
 */
package com.iflytek.videoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.videoplayer.view.VovVideoView;

/**
 * The video player that CommonUtils.startPlayVideoActivity opens (ACTION_VIEW of video/*): plays
 * the intent's file or URL, titled by the "title" extra.
 */
public class VideoPlayerActivity extends Activity {

    private VovVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_studycenter);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title == null ? "" : title);
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs before the view is found and given a path, so the Vitamio libraries are initialised
        // before playback starts.
        VovVideoView.loadVitamioLibs(this);
        mVideoView = (VovVideoView) findViewById(R.id.video);
        mVideoView.setMediaController(new MediaController(this));
        Uri data = getIntent().getData();
        if (data != null) {
            mVideoView.setVideoPath("file".equals(data.getScheme()) ? data.getPath() : data.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopVideo();
        super.onDestroy();
    }
}
