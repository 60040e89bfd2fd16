// Stand-in for the iFlytek MSC speech SDK's text-to-speech (a cloud voice, not available here): it plays nothing;
// speaking reports its begin, full progress and completion on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SynthesizerListener mListener;
	private boolean mSpeaking;

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	/** Accepted; no parameter changes what the stand-in does. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		mListener = listener;
		mSpeaking = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != listener || !mSpeaking) {
					return;
				}
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, text == null ? 0 : text.length(), null);
				listener.onSpeakProgress(100, 0, text == null ? 0 : text.length());
				mSpeaking = false;
				listener.onCompleted(null);
			}
		});
		return ErrorCode.SUCCESS;
	}

	public boolean isSpeaking() {
		return mSpeaking;
	}

	public void stopSpeaking() {
		mSpeaking = false;
		mListener = null;
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
