package com.iflytek.elpmobile.engines.spell.model;

/**
 * Stand-in for the maker's AiET read-aloud engine: the score of one sentence, or of the whole
 * reading when the sentence index is -1.
 */
public class ScoreInfo {
	private final int mSentIndex;
	private final int mAvgScore;

	public ScoreInfo(int sentIndex, int avgScore) {
		mSentIndex = sentIndex;
		mAvgScore = avgScore;
	}

	public int getSentIndex() {
		return mSentIndex;
	}

	public int avgScore() {
		return mAvgScore;
	}
}
