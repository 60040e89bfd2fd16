package com.iflytek.recinbox.bl.dal;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a recording in a file. No AAC encoder is available here (the maker's was native), so the
 * samples are written as 16-bit mono PCM WAV.
 */
public class AacFileWriter {
	private String mPath;
	private FileOutputStream mOut;
	private int mSampleRate = 16000;
	private int mLength;

	public void open(String path) throws IOException {
		mPath = path;
		mOut = new FileOutputStream(path);
		mOut.write(new byte[44]);
		mLength = 0;
	}

	public void init(int sampleRate) {
		mSampleRate = sampleRate;
	}

	public void appendPcmData(byte[] data, int length) {
		try {
			if (mOut != null) {
				mOut.write(data, 0, length);
				mLength += length;
			}
		} catch (IOException e) {
			// the file keeps what was written
		}
	}

	public void close() throws IOException {
		if (mOut == null) {
			return;
		}
		mOut.close();
		mOut = null;
		java.io.RandomAccessFile file = new java.io.RandomAccessFile(mPath, "rw");
		try {
			file.write(com.iflytek.elpmobile.utils.audio.Mp3File.wavHeader(mLength, mSampleRate));
		} finally {
			file.close();
		}
	}
}
