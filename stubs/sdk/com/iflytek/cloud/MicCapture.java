// Part of the stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, not available here): reads the microphone
// (16-bit mono PCM) into a buffer until stopped, for sessions that do not hand in their own audio.
package com.iflytek.cloud;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class MicCapture extends Thread {
	interface Callback {
		void onAudio(byte[] data, int length);
	}

	private final int mSampleRate;
	private final Callback mCallback;
	private volatile boolean mRunning = true;

	MicCapture(int sampleRate, Callback callback) {
		mSampleRate = sampleRate;
		mCallback = callback;
	}

	@Override
	public void run() {
		int size = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 1280);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			byte[] buffer = new byte[1280];
			while (mRunning) {
				int read = record.read(buffer, 0, buffer.length);
				if (read > 0) {
					mCallback.onAudio(buffer, read);
				}
				// a microphone delivers its samples in real time
				Thread.sleep(Math.max(1, read) * 1000L / (2L * mSampleRate));
			}
		} catch (Exception e) {
			// no microphone: the session ends with the audio read so far
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (Exception e) {
					// never started
				}
				record.release();
			}
		}
	}

	/** Stops reading and waits for the last buffer. */
	void finish() {
		mRunning = false;
		try {
			join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
