// Stand-in for the iFlytek MSC speech SDK's dictation (a cloud recognizer, not available here). It listens to the
// microphone until stopListening. It cannot transcribe: audio without a voiced frame ends with error 10118 (no
// speech), other audio with a final result that recognized no words ({"sn":1,"ls":true,"ws":[]}).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class SpeechRecognizer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ByteArrayOutputStream mAudio = new ByteArrayOutputStream();
	private RecognizerListener mListener;
	private MicCapture mMic;

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/** Accepted; no parameter changes what the stand-in does. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public synchronized int startListening(final RecognizerListener listener) {
		if (mMic != null) {
			return ErrorCode.ERROR_ENGINE_BUSY;
		}
		mListener = listener;
		mAudio.reset();
		mMic = new MicCapture(16000, new MicCapture.Callback() {
			@Override
			public void onAudio(byte[] data, int length) {
				synchronized (mAudio) {
					mAudio.write(data, 0, length);
				}
				final int volume = IseScorer.volume(data, 0, length);
				final byte[] chunk = new byte[length];
				System.arraycopy(data, 0, chunk, 0, length);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onVolumeChanged(volume, chunk);
					}
				});
			}
		});
		mMic.start();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		return ErrorCode.SUCCESS;
	}

	public void stopListening() {
		MicCapture mic;
		synchronized (this) {
			mic = mMic;
			mMic = null;
		}
		if (mic == null) {
			return;
		}
		mic.finish();
		final byte[] audio;
		synchronized (mAudio) {
			audio = mAudio.toByteArray();
		}
		final RecognizerListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onEndOfSpeech();
				if (!IseScorer.hasVoice(audio, 16000)) {
					listener.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "您好像没有说话哦"));
				} else {
					listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}"), true);
				}
			}
		});
	}

	public void cancel() {
		MicCapture mic;
		synchronized (this) {
			mic = mMic;
			mMic = null;
			mListener = null;
		}
		if (mic != null) {
			mic.finish();
		}
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
