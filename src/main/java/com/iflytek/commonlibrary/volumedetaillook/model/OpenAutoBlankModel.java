package com.iflytek.commonlibrary.volumedetaillook.model;

/**
 * The phase-test page's "openAutoBlank" request: the blank to fill and its current text.
 */
public class OpenAutoBlankModel {
	private int optionIndex;
	private int blankIndex;
	private String answerStr;

	public int getOptionIndex() {
		return optionIndex;
	}

	public int getBlankIndex() {
		return blankIndex;
	}

	public String getAnswerStr() {
		return answerStr;
	}
}
