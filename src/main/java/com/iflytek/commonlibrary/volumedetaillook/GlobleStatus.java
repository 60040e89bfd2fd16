package com.iflytek.commonlibrary.volumedetaillook;

/**
 * The correction status of the finished homework whose report is being opened.
 */
public class GlobleStatus {
	public static int status;
}
