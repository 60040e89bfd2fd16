/*
 * Toggles a MediaRecorder from a single button. A tap with no recorder deletes any earlier local
 * file and starts an AMR_NB recording in the cache directory. A tap while recording stops it and
 * sets mAudioDuration from the elapsed wall-clock time. A non-null mRecorder marks an active
 * recording, and detaching from the window stops one in progress.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.widget.Button;
import android.widget.LinearLayout;
import android.view.View;

import java.io.File;

/**
 * Records a voice comment: the first tap starts, the next stops. mAudioPath is the recording (or
 * the comment's audio given by setData), mAudioDuration its length in seconds.
 */
public class AudioRecordView extends LinearLayout {
	public String mAudioPath = "";
	public int mAudioDuration = 0;
	private MediaRecorder mRecorder;
	private long mStartTime;
	private final Button mButton;

	public AudioRecordView(Context context) {
		super(context);
		mButton = new Button(context);
		mButton.setText("录制语音评语");
		addView(mButton);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					start();
				} else {
					stop();
				}
			}
		});
	}

	/**
	 * Replaces the path without deleting an earlier local recording. A server URL set here is kept
	 * by deleteRecorderFile.
	 */
	public void setData(String path, int duration, boolean canRecord, boolean canPlay) {
		mAudioPath = path == null ? "" : path;
		mAudioDuration = duration;
		mButton.setEnabled(canRecord);
	}

	private void start() {
		try {
			// Removes the previous local take before a new one starts; a server URL in mAudioPath
			// is kept.
			deleteRecorderFile();
			File file = new File(getContext().getCacheDir(), "comment_" + System.currentTimeMillis() + ".amr");
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, then format, then encoder and output file,
			// then prepare and start. Any other order throws IllegalStateException.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(file.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = System.currentTimeMillis();
			// The path is stored only after start() succeeds. On failure the recorder is released,
			// the path is reset to empty and the button text is unchanged.
			mAudioPath = file.getAbsolutePath();
			mButton.setText("停止录音");
		} catch (Exception e) {
			if (mRecorder != null) {
				mRecorder.release();
			}
			mRecorder = null;
			mAudioPath = "";
		}
	}

	private void stop() {
		try {
			// stop() throws a RuntimeException when no valid audio was captured, such as a tap
			// right after starting.
			mRecorder.stop();
		} catch (Exception e) {
			// a recording too short to keep
			mRecorder.release();
			mRecorder = null;
			deleteRecorderFile();
			mButton.setText("录制语音评语");
			return;
		}
		mRecorder.release();
		mRecorder = null;
		// Whole seconds rounded down, with a 1-second minimum: 2.7 s gives 2 and 0.4 s gives 1.
		mAudioDuration = (int) Math.max(1, (System.currentTimeMillis() - mStartTime) / 1000);
		mButton.setText("重新录制");
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mRecorder != null) {
			// Keeps the recording rather than discarding it, and releases the microphone before
			// the view goes away.
			stop();
		}
		super.onDetachedFromWindow();
	}

	/** Deletes a local recording; a comment's audio on the server stays. */
	public void deleteRecorderFile() {
		// Any path starting with "http" (including https) counts as remote and is left alone. An
		// empty path means there is nothing to delete.
		if (mAudioPath.length() > 0 && !mAudioPath.startsWith("http")) {
			new File(mAudioPath).delete();
			mAudioPath = "";
			mAudioDuration = 0;
		}
	}
}
