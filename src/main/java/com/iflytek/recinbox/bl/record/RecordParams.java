package com.iflytek.recinbox.bl.record;

/**
 * The settings of one recording and the file it is kept in.
 */
public class RecordParams {
	private final int mSampleRate = 16000;
	private String mFileId;

	public int getSampleRate() {
		return mSampleRate;
	}

	public String getFileId() {
		return mFileId;
	}

	public void setFileId(String fileId) {
		mFileId = fileId;
	}
}
