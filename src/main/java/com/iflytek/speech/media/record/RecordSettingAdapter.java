package com.iflytek.speech.media.record;

/**
 * The recording settings the recorder is started with (16 kHz mono).
 */
public class RecordSettingAdapter {
	private static final RecordSettingAdapter INSTANCE = new RecordSettingAdapter();

	public static RecordSettingAdapter getInstance() {
		return INSTANCE;
	}
}
