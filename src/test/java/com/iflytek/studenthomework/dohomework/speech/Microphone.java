package com.iflytek.studenthomework.dohomework.speech;

import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: what Robolectric's AudioRecord hears. A voice is a 200 Hz tone for the given time, then silence.
 */
final class Microphone {
	private static final int RATE = 16000;

	private Microphone() {
	}

	/** The student speaks for that many seconds, then is quiet. */
	static void voice(double seconds) {
		final long voicedBytes = (long) (seconds * RATE) * 2;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long mAt;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					long sample = mAt / 2;
					short value = mAt < voicedBytes ? (short) (8000 * Math.sin(2 * Math.PI * 200 * sample / RATE)) : 0;
					data[offset + i] = (byte) value;
					data[offset + i + 1] = (byte) (value >> 8);
					mAt += 2;
				}
				return size;
			}
		});
	}

	/** The room is silent: the microphone delivers zeros. */
	static void silence() {
		voice(0);
	}

	/** The microphone delivers nothing at all (no permission, no device). */
	static void dead() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				return 0;
			}
		});
	}

	/**
	 * Time passes while the microphone records: the app's recording thread reads in real time, and the app's clock
	 * (Robolectric's) moves on as much.
	 */
	static void listen(double seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
