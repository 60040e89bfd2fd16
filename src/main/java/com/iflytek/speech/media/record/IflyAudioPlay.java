package com.iflytek.speech.media.record;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays one recording or example audio at a time. player is always a usable player: callers hang
 * their completion listener on it, and replace it after releasing it.
 */
public class IflyAudioPlay {
	private static IflyAudioPlay sInstance;
	public MediaPlayer player = new MediaPlayer();

	public static synchronized IflyAudioPlay getInstansce(Context context) {
		if (sInstance == null) {
			sInstance = new IflyAudioPlay();
		}
		return sInstance;
	}

	/** Plays dir/name (or the path or URL dir when name is empty), stopping what played before. */
	public void startPlay(String dir, String name) throws Exception {
		stopPlay();
		String source = name == null || name.length() == 0 ? dir : new File(dir, name).getAbsolutePath();
		player.setDataSource(source);
		player.prepare();
		player.start();
	}

	public void stopPlay() {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			// not started
		}
		player.reset();
	}
}
