// Stand-in for the iFlytek MSC speech SDK: an evaluation result, the XML text.
package com.iflytek.cloud;

public class EvaluatorResult {
	private final String mResult;

	public EvaluatorResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
