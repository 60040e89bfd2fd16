package com.iflytek.elpmobile.logicmodule.engine.aiet;

import com.iflytek.elpmobile.engines.spell.impl.AiET;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;

/**
 * Stand-in for the maker's AiET read-aloud engine (a native engine, not available here). It keeps
 * the session (text, recording path) and reports to its delegate: a start begins the recording;
 * it cannot score, so a finished reading is reported as invalid speech.
 */
public class AiETEngine {

	public interface IAiETCallBack {
		void onStartEval(String json);

		void onRecordBegin(Object event);

		void onRecordEnd(Object event);

		void onTrackInfo(AiET.AiETTrackInfo[] trackInfos);

		void onEvalResult(ScoreInfo scoreInfo);

		void onError(ErrorInfo[] errors);

		void onSoundEnergy(int energy);

		void onCancelSpeech();

		void onInvalidSpeech();

		void onCompleteLearn(String json);

		void onPendingLearnNext(String json);

		void onTrackSentence(String json);
	}

	private IAiETCallBack mDelegate;
	private String mRecorderPath;
	private boolean mEvaluating;

	public void setDelegate(IAiETCallBack delegate) {
		mDelegate = delegate;
	}

	public void loadEngine(int mode) {
	}

	public void setRecorderPath(String path) {
		mRecorderPath = path;
	}

	public void startEval(EvalType type, StringBuilder text) {
		mEvaluating = true;
		if (mDelegate != null) {
			mDelegate.onStartEval("{\"type\":\"" + type + "\",\"path\":\"" + mRecorderPath + "\"}");
			mDelegate.onRecordBegin(null);
		}
	}

	/** Ends the reading: recording stops, and without scoring the speech counts as invalid. */
	public void stopEval() {
		if (!mEvaluating) {
			return;
		}
		mEvaluating = false;
		if (mDelegate != null) {
			mDelegate.onRecordEnd(null);
			mDelegate.onInvalidSpeech();
		}
	}

	public void terminateEval() {
		if (mEvaluating) {
			mEvaluating = false;
			if (mDelegate != null) {
				mDelegate.onCancelSpeech();
			}
		}
	}

	public void visitSentScore(int sentenceCount) {
	}
}
