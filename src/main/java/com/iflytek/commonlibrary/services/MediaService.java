/*
 * Plays one recording at a time in a started service, driven by intents from startReading and
 * stopReading. Each command first releases any current player, so a new start replaces the old
 * sound and a stop ends it. Events follow this order: type 1 right after preparing starts, 2 once
 * sound begins, and 3 when playback ends, fails or is stopped.
 */
package com.iflytek.commonlibrary.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.iflytek.commonlibrary.event.MediaServiceEvent;
import com.iflytek.xrx.xeventbus.EventBus;

/**
 * Plays one example recording (a file path or URL) at a time and reports its state on the event
 * bus as MediaServiceEvent: 1 loading, 2 playing, 3 stopped.
 */
public class MediaService extends Service {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_STOP = "stop";

    /**
     * Non-null from play() until release(); while set, something is loading or playing.
     */
    private MediaPlayer mPlayer;

    public static void startReading(Context context, String url) {
        Intent intent = new Intent(context, MediaService.class);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    public static void stopReading(Context context) {
        Intent intent = new Intent(context, MediaService.class);
        intent.putExtra(EXTRA_STOP, true);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A command without an intent has nothing to play.
            return START_NOT_STICKY;
        }
        // Captured before release so a stop can tell whether a 3 is owed; a player that is still
        // preparing counts as playing.
        boolean wasPlaying = mPlayer != null;
        release();
        if (intent.getBooleanExtra(EXTRA_STOP, false)) {
            // A stop with nothing active sends no event.
            if (wasPlaying) {
                post(3);
            }
            return START_NOT_STICKY;
        }
        play(intent.getStringExtra(EXTRA_URL));
        // Not sticky: the system does not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                post(2);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                post(3);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and post 3 a second time.
                release();
                post(3);
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            // Posted once prepareAsync returns; the 2 follows later from onPrepared.
            post(1);
        } catch (Exception e) {
            // A bad source fails here before any callback, so the player is released and 3 is
            // posted directly.
            release();
            post(3);
        }
    }

    private void post(int type) {
        EventBus.getDefault().post(new MediaServiceEvent(type));
    }

    private void release() {
        // The null check lets every path call release even when no player exists.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player if the service is destroyed during playback.
        release();
        super.onDestroy();
    }
}
