// Stand-in for the iFlytek MSC speech SDK: the SDK's setup with the app id. Nothing is contacted.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility sUtility;
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility();
		return sUtility;
	}

	public static synchronized SpeechUtility getUtility() {
		return sUtility;
	}

	public boolean destroy() {
		synchronized (SpeechUtility.class) {
			if (sUtility == this) {
				sUtility = null;
			}
		}
		return true;
	}
}
