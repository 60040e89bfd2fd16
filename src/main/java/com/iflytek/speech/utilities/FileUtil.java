package com.iflytek.speech.utilities;

import java.io.File;

/**
 * File helpers of the speech library.
 */
public class FileUtil {
	/** Makes the folder if it is missing; true when it exists afterwards. */
	public static boolean checkFileDirOrMk(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
