/*
 * Runs one recording at a time on its own thread. startRecord asks the listener to accept, sets
 * the volatile mRecording flag and starts a thread that reads the microphone in chunks of up to
 * 1280 bytes, passing copies to onRecordData. stopRecord clears the flag, waits briefly for the
 * thread and then calls onFinished. A failure while reading instead clears the flag and calls
 * onError.
 */
package com.iflytek.recinbox.bl.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.speech.media.record.RecordSettingAdapter;

/**
 * The app's one microphone recorder: reads 16-bit mono PCM at the parameters' sample rate and
 * hands each chunk to the listener until stopped.
 */
public class RecorderManager {
	private static RecorderManager sInstance;
	private volatile boolean mRecording;
	private Thread mThread;
	private IRecorderListener mListener;
	private RecordParams mParams;

	public static synchronized void createInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RecorderManager();
		}
	}

	public static synchronized RecorderManager getInstance() {
		// The context is not used, so null is passed to create the instance lazily.
		createInstance(null);
		return sInstance;
	}

	public boolean isRecording() {
		return mRecording;
	}

	public synchronized void startRecord(final IRecorderListener listener, final RecordParams params, RecordSettingAdapter settings) {
		// A second start while recording is ignored without telling the listener.
		if (mRecording) {
			return;
		}
		mListener = listener;
		mParams = params;
		// The listener and params are stored even when onStart refuses, but no thread starts and
		// mRecording stays false.
		if (!listener.onStart(params)) {
			return;
		}
		mRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(listener, params);
			}
		}, "RecorderManager");
		mThread.start();
	}

	private void record(IRecorderListener listener, RecordParams params) {
		int rate = params.getSampleRate();
		AudioRecord record = null;
		try {
			// At least 1280 bytes, the chunk size read below: 640 samples, or 40 ms at 16 kHz.
			int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), 1280);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			byte[] buffer = new byte[1280];
			long begin = System.currentTimeMillis();
			long total = 0;
			while (mRecording) {
				int read = record.read(buffer, 0, buffer.length);
				if (read > 0) {
					// total counts bytes at 2 per sample; at 16000 Hz, 32000 bytes are one second
					// of audio, so if they arrive 900 ms after the start the loop sleeps 100 ms.
					total += read;
					// Each chunk is a fresh copy because buffer is overwritten on the next read.
					byte[] chunk = new byte[read];
					System.arraycopy(buffer, 0, chunk, 0, read);
					listener.onRecordData(chunk);
				}
				// the microphone delivers its samples in real time: wait only when a read came back ahead of it
				Thread.sleep(Math.max(0, total * 1000L / (2L * rate) - (System.currentTimeMillis() - begin)));
			}
		} catch (InterruptedException e) {
			listener.onRecordInterrupt();
		} catch (Exception e) {
			// Clearing the flag makes a later stopRecord return early, so onError takes the place
			// of onFinished.
			mRecording = false;
			listener.onError(params, -1);
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (IllegalStateException e) {
					// never started
				}
				record.release();
			}
		}
	}

	/** Stops the recording; the listener (when given) is told it finished. */
	public void stopRecord(IRecorderListener listener) {
		Thread thread;
		synchronized (this) {
			if (!mRecording) {
				return;
			}
			mRecording = false;
			thread = mThread;
		}
		try {
			// Waits at most two seconds for the loop to see the cleared flag and release the
			// microphone.
			thread.join(2000);
		} catch (InterruptedException e) {
			// Restores the interrupt status that the catch consumed.
			Thread.currentThread().interrupt();
		}
		if (listener != null) {
			listener.onFinished(mParams);
		}
	}
}
