/*
 * Builds a button and a length label in code. A tap calls toggle, which stops this view's playback
 * or starts it through the shared IflyAudioPlay player. That player plays one source at a time, so
 * the static sPlaying tracks the view that last started, and its button is reset before another
 * view plays. release stops the player and restores the play label; it runs on a second tap, on
 * completion, and before new data is set.
 */
package com.iflytek.speech.media;

import java.lang.ref.WeakReference;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.speech.media.record.IflyAudioPlay;

/**
 * A play button for one recording, with its length: a tap plays it, another tap or its end stops it.
 */
public class AudioPlayView extends LinearLayout {
	private final Button mPlay;
	private final TextView mTime;
	private String mPath;
	private boolean mPlaying;
	/**
	 * Held weakly so that a view which has left the screen can still be collected.
	 */
	private static WeakReference<AudioPlayView> sPlaying;

	public AudioPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mPlay = new Button(context);
		mPlay.setText("播放");
		addView(mPlay);
		mTime = new TextView(context);
		addView(mTime);
		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void initData(int durationMs, String title, String path, boolean showTime) {
		initData(durationMs, title, path, showTime, false);
	}

	/** Sets the recording (a local path or URL) and its length; autoPlay starts it at once. */
	public void initData(int durationMs, String title, String path, boolean showTime, boolean autoPlay) {
		// Stops anything this view was playing before it takes a new recording.
		release();
		mPath = path;
		// Milliseconds become whole seconds followed by a quote mark, so 4500 shows 4"; zero or
		// less shows nothing.
		mTime.setText(showTime && durationMs > 0 ? durationMs / 1000 + "\"" : "");
		mTime.setVisibility(showTime ? VISIBLE : GONE);
		if (autoPlay) {
			toggle();
		}
	}

	private void toggle() {
		IflyAudioPlay audio = IflyAudioPlay.getInstansce(getContext());
		if (mPlaying) {
			release();
			return;
		}
		AudioPlayView other = sPlaying != null ? sPlaying.get() : null;
		if (other != null && other != this) {
			other.release();
		}
		try {
			audio.startPlay(mPath, "");
			// The listener is set again on each start because the player is shared and other users
			// may have replaced it.
			audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					release();
				}
			});
			mPlaying = true;
			sPlaying = new WeakReference<AudioPlayView>(this);
			mPlay.setText("停止");
		} catch (Exception e) {
			// After a failed start the player is reset and the view stays in its stopped state.
			audio.stopPlay();
		}
	}

	public void release() {
		if (mPlaying) {
			IflyAudioPlay.getInstansce(getContext()).stopPlay();
			mPlaying = false;
		}
		mPlay.setText("播放");
	}
}
