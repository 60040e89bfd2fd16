package com.iflytek.commonlibrary.homeworkdetail.other;

import java.util.HashMap;

/**
 * Corrections of a finished homework that are made but not submitted yet, by question id.
 */
public enum HomeworkDetailData {
	INSTANCE;

	private final HashMap<String, String> mCorrectMap = new HashMap<String, String>();

	public HashMap<String, String> getmCorrectMap() {
		return mCorrectMap;
	}

	public void clearCorrect() {
		mCorrectMap.clear();
	}
}
