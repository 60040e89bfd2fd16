package com.iflytek.commonlibrary.evalutate.record_utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File helpers of the evaluation: reading a recording back as PCM.
 */
public class FucUtil {

	/** The PCM samples of a recording file (a WAV header is skipped), or null if unreadable. */
	public static byte[] readAudioPath(Context context, String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				if (read >= 44 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
					byte[] pcm = new byte[read - 44];
					System.arraycopy(data, 44, pcm, 0, pcm.length);
					return pcm;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
