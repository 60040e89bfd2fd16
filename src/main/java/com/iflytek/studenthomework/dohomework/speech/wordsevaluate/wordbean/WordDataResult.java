package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import java.util.ArrayList;

/**
 * Posted ("WordDataResult") with the words of a word list and their scores so far.
 */
public class WordDataResult {
	private ArrayList<WordBean> words;

	public WordDataResult(ArrayList<WordBean> words) {
		this.words = words;
	}

	public ArrayList<WordBean> getWords() {
		return words;
	}
}
