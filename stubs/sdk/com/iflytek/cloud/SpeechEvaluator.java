// Stand-in for the iFlytek MSC speech SDK's pronunciation evaluation (ISE, a cloud engine not available here). A
// session takes the text to read (startEvaluating) and the audio, 16-bit mono PCM handed in through writeAudio when
// "audio_source" is "-1", else read from the microphone. stopEvaluating scores that audio against that text
// (IseScorer) and answers through the listener on the main thread with the result XML, or with error 10118 when no
// audio came at all. The audio is written to "ise_audio_path" as a WAV file.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class SpeechEvaluator {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private ByteArrayOutputStream mAudio = new ByteArrayOutputStream();
	private EvaluatorListener mListener;
	private String mText;
	private MicCapture mMic;
	private volatile boolean mEvaluating;
	private boolean mBegun;
	private int mSession;

	public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
		SpeechEvaluator evaluator = new SpeechEvaluator();
		if (listener != null) {
			evaluator.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return evaluator;
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			mParams.clear();
		} else if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	public synchronized int startEvaluating(String text, String params, EvaluatorListener listener) {
		if (mEvaluating) {
			return ErrorCode.ERROR_ENGINE_BUSY;
		}
		mText = text == null ? "" : text;
		mListener = listener;
		mAudio = new ByteArrayOutputStream();
		mBegun = false;
		mEvaluating = true;
		final int session = ++mSession;
		post(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString(SpeechEvent.KEY_EVENT_SESSION_ID, "ise" + session);
				mListener.onEvent(SpeechEvent.EVENT_SESSION_ID, 0, 0, bundle);
			}
		}, session);
		if (!"-1".equals(mParams.get("audio_source"))) {
			mMic = new MicCapture(sampleRate(), new MicCapture.Callback() {
				@Override
				public void onAudio(byte[] data, int length) {
					writeAudio(data, 0, length);
				}
			});
			mMic.start();
		}
		return ErrorCode.SUCCESS;
	}

	public synchronized boolean writeAudio(byte[] data, int offset, int length) {
		if (!mEvaluating || data == null || length <= 0) {
			return false;
		}
		mAudio.write(data, offset, length);
		final int volume = IseScorer.volume(data, offset, length);
		final byte[] chunk = new byte[length];
		System.arraycopy(data, offset, chunk, 0, length);
		final boolean first = !mBegun;
		mBegun = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (first) {
					mListener.onBeginOfSpeech();
				}
				mListener.onVolumeChanged(volume, chunk);
			}
		}, mSession);
		return true;
	}

	public void stopEvaluating() {
		MicCapture mic;
		synchronized (this) {
			if (!mEvaluating) {
				return;
			}
			mic = mMic;
			mMic = null;
		}
		if (mic != null) {
			mic.finish();
		}
		final byte[] audio;
		final int session;
		synchronized (this) {
			mEvaluating = false;
			audio = mAudio.toByteArray();
			session = mSession;
		}
		saveAudio(audio);
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onEndOfSpeech();
				if (audio.length == 0) {
					mListener.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "您好像没有说话哦"));
					return;
				}
				String xml = IseScorer.score(mText, category(), language(), audio, sampleRate());
				mListener.onResult(new EvaluatorResult(xml), true);
			}
		}, session);
	}

	public void cancel() {
		MicCapture mic;
		synchronized (this) {
			mic = mMic;
			mMic = null;
			mEvaluating = false;
			mSession++;
		}
		if (mic != null) {
			mic.finish();
		}
	}

	public boolean isEvaluating() {
		return mEvaluating;
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	/** Runs on the main thread unless the session has been cancelled or replaced meanwhile. */
	private void post(final Runnable runnable, final int session) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (session == mSession && mListener != null) {
					runnable.run();
				}
			}
		});
	}

	private int sampleRate() {
		String rate = mParams.containsKey("sample_rate") ? mParams.get("sample_rate") : mParams.get("rate");
		try {
			return rate == null ? 16000 : Integer.parseInt(rate.trim());
		} catch (NumberFormatException e) {
			return 16000;
		}
	}

	private String category() {
		String category = mParams.get("category");
		return category == null ? "read_sentence" : category;
	}

	private String language() {
		String language = mParams.get("language");
		return language == null ? "zh_cn" : language;
	}

	private void saveAudio(byte[] audio) {
		String path = mParams.get("ise_audio_path");
		if (path == null || path.length() == 0) {
			return;
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(IseScorer.wavHeader(audio.length, sampleRate()));
				out.write(audio);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// the audio is then only scored, not kept
		}
	}
}
