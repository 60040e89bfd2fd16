/*
 * Measures an audio file's length by preparing a throwaway MediaPlayer on the path and reading its
 * duration, in whole seconds or in milliseconds. Any failure while loading is printed and gives 0,
 * and the player is released either way.
 */
package com.iflytek.studenthomework.utils;

import android.media.MediaPlayer;

public class AudioTools {

	
	public static int getDuration(String mFilePath) {
		int mDuration = 0;
		MediaPlayer player = new MediaPlayer();
		try
		{
		    player.setDataSource(mFilePath);
		    player.prepare();
		    // Integer division truncates, so a 2500 ms clip reports 2.
		    mDuration = player.getDuration()/1000;
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}finally
		{
		    player.release();
		    player = null;
		    System.gc();
		}
		
		return mDuration;
	}
	
	/**
	 * 获取音频的毫秒数
	 * @param mFilePath
	 * @return
	 */
	public static long getDurationMillis(String mFilePath) {
		int mDuration = 0;
		MediaPlayer player = new MediaPlayer();
		try
		{
		    player.setDataSource(mFilePath);
		    player.prepare();
		    mDuration = player.getDuration();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}finally
		{
		    player.release();
		    player = null;
		    System.gc();
		}
		
		return mDuration;
	}
	
}
