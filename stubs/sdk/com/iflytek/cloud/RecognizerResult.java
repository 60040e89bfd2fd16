package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK: a dictation result, the JSON text.
 */
public class RecognizerResult {
	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
