/*
 * Passes each engine callback through mDelegate to whatever listener is set at that moment, and
 * passes stop and cancel requests from the caller back to the engine it was given.
 */
package com.iflytek.elpmobile.logicmodule.engine.adapter.recorder;

import android.webkit.WebView;

import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;

/**
 * Stand-in for the maker's AiET read-aloud engine: joins the engine to the reading page. Engine
 * reports go to the listener; the page's stop and cancel go to the engine.
 */
public class JSRecorderAdapter {
	private final AiETEngine mEngine;
	/**
	 * Replaceable at any time through setListen; while it is null, engine reports are dropped.
	 */
	private AiETEngine.IAiETCallBack mListener;

	/**
	 * The object to hand to the engine as its delegate; each method reads mListener at call time,
	 * so a listener set later still gets the reports that follow.
	 */
	private final AiETEngine.IAiETCallBack mDelegate = new AiETEngine.IAiETCallBack() {
		@Override
		public void onStartEval(String json) {
			if (mListener != null) {
				mListener.onStartEval(json);
			}
		}

		@Override
		public void onRecordBegin(Object event) {
			if (mListener != null) {
				mListener.onRecordBegin(event);
			}
		}

		@Override
		public void onRecordEnd(Object event) {
			if (mListener != null) {
				mListener.onRecordEnd(event);
			}
		}

		@Override
		public void onTrackInfo(AiET.AiETTrackInfo[] trackInfos) {
			if (mListener != null) {
				mListener.onTrackInfo(trackInfos);
			}
		}

		@Override
		public void onEvalResult(ScoreInfo scoreInfo) {
			if (mListener != null) {
				mListener.onEvalResult(scoreInfo);
			}
		}

		@Override
		public void onError(ErrorInfo[] errors) {
			if (mListener != null) {
				mListener.onError(errors);
			}
		}

		@Override
		public void onSoundEnergy(int energy) {
			if (mListener != null) {
				mListener.onSoundEnergy(energy);
			}
		}

		@Override
		public void onCancelSpeech() {
			if (mListener != null) {
				mListener.onCancelSpeech();
			}
		}

		@Override
		public void onInvalidSpeech() {
			if (mListener != null) {
				mListener.onInvalidSpeech();
			}
		}

		@Override
		public void onCompleteLearn(String json) {
			if (mListener != null) {
				mListener.onCompleteLearn(json);
			}
		}

		@Override
		public void onPendingLearnNext(String json) {
			if (mListener != null) {
				mListener.onPendingLearnNext(json);
			}
		}

		@Override
		public void onTrackSentence(String json) {
			if (mListener != null) {
				mListener.onTrackSentence(json);
			}
		}
	};

	public JSRecorderAdapter(WebView webView, AiETEngine engine) {
		mEngine = engine;
	}

	public AiETEngine.IAiETCallBack getDelegate() {
		return mDelegate;
	}

	/**
	 * Setting null stops forwarding without detaching the delegate from the engine.
	 */
	public void setListen(AiETEngine.IAiETCallBack listener) {
		mListener = listener;
	}

	public void stopEval() {
		// AiETEngine.stopEval does nothing unless a reading is running; otherwise its delegate
		// gets onRecordEnd and then onInvalidSpeech.
		mEngine.stopEval();
	}

	public void stopRecord() {
	}

	public void cancelEval() {
		// terminateEval reports only onCancelSpeech, and only while a reading runs; no onRecordEnd
		// is sent.
		mEngine.terminateEval();
	}
}
