/*
 * Static helpers: read an audio file's duration in whole seconds through MediaPlayer, and check
 * whether a string starts with an http or https scheme.
 */
package com.talvevo.utils;

import android.media.MediaPlayer;

public class Utils {
	/**
	 * 获取音频时长（单位：s）
	 * 
	 * @param audiopath
	 *            音频在文件路径
	 * @return
	 */
	public static int getDuration(String audiopath) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audiopath);
			mediaPlayer.prepare();
			// Milliseconds are integer-divided, so 2999 ms gives 2. Any failure prints the stack
			// trace and yields 0; the finally block releases the player even after the return.
			return mediaPlayer.getDuration() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mediaPlayer.release();
			System.gc();
		}
		return 0;
	}
	
	public static boolean isURL(String urlStr) {
		boolean result = true;
		if(urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
			
		} else {
			result = false;
		}
		return result;
	}
}
