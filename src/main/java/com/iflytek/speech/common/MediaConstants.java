package com.iflytek.speech.common;

import android.os.Environment;

/**
 * Where the speech screens keep their recordings and cached results.
 */
public class MediaConstants {
	public static final String RECORD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HomeWork/record/";
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HomeWork/cache/";
}
