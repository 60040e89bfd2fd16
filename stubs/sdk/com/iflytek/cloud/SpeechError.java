// Stand-in for the iFlytek MSC speech SDK: an engine error with its code and description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int mCode;
	private final String mDescription;

	public SpeechError(int code, String description) {
		super(description);
		mCode = code;
		mDescription = description;
	}

	public int getErrorCode() {
		return mCode;
	}

	public String getErrorDescription() {
		return mDescription;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? mDescription + "(错误码:" + mCode + ")" : mDescription;
	}
}
