package com.iflytek.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import io.vov.vitamio.Vitamio;

/**
 * The lecture video view: Android's own player, started once its path is set; the Vitamio codec
 * libraries are prepared first.
 */
public class VovVideoView extends VideoView {

    public VovVideoView(Context context) {
        super(context);
    }

    public VovVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void loadVitamioLibs(Activity activity) {
        if (!Vitamio.isInitialized(activity)) {
            Vitamio.initialize(activity);
        }
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        start();
    }

    public void stopVideo() {
        stopPlayback();
    }

    public void playback() {
        start();
    }
}
