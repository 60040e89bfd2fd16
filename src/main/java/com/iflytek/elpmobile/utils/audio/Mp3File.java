package com.iflytek.elpmobile.utils.audio;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a recording (16 kHz 16-bit mono PCM, or a WAV of it) into the file that is kept and
 * uploaded (pcmTmpFile), off the main thread, then sends 2006 to the handler, or 2007 when the
 * recording cannot be read. No MP3 encoder is available here (the maker's used LAME), so the
 * file is written as WAV, which players read as well.
 */
public class Mp3File {
	public static final int MSG_DONE = 2006;
	public static final int MSG_FAIL = 2007;
	private static final int SAMPLE_RATE = 16000;

	private String mPcmPath;
	private String mPcmTmpFile;
	private Handler mHandler;

	public void setPcmPath(String pcmPath) {
		mPcmPath = pcmPath;
	}

	public void setPcmTmpFile(String pcmTmpFile) {
		mPcmTmpFile = pcmTmpFile;
	}

	public String getPcmTmpFile() {
		return mPcmTmpFile;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void openPcmFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = convert();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(ok ? MSG_DONE : MSG_FAIL);
				}
			}
		}, "Mp3File").start();
	}

	private boolean convert() {
		if (mPcmPath == null || mPcmTmpFile == null || !new File(mPcmPath).isFile()) {
			return false;
		}
		try {
			File source = new File(mPcmPath);
			byte[] data = new byte[(int) source.length()];
			FileInputStream in = new FileInputStream(source);
			try {
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
			} finally {
				in.close();
			}
			int skip = data.length >= 44 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F' ? 44 : 0;
			File target = new File(mPcmTmpFile);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(target);
			try {
				out.write(wavHeader(data.length - skip, SAMPLE_RATE));
				out.write(data, skip, data.length - skip);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The 44-byte header of a 16-bit mono PCM WAV file holding dataLength bytes of samples. */
	public static byte[] wavHeader(int dataLength, int rate) {
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		putInt(h, 4, 36 + dataLength);
		put(h, 8, "WAVEfmt ");
		putInt(h, 16, 16);
		h[20] = 1;
		h[22] = 1;
		putInt(h, 24, rate);
		putInt(h, 28, rate * 2);
		h[32] = 2;
		h[34] = 16;
		put(h, 36, "data");
		putInt(h, 40, dataLength);
		return h;
	}

	private static void put(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
