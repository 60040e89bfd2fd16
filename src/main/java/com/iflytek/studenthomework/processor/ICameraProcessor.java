package com.iflytek.studenthomework.processor;

import android.content.Intent;

/**
 * Description:图片操作接口
 *
 * @ClassName: ICameraProcessor
 *
 */
public interface ICameraProcessor {
	/**
	 * 图片操作回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param msg
	 */
	public void onFinish(int requestCode,int resultCode,Intent data,int msg);
	
	/**
	 * piccount is the maximum number of pictures. evtName names the event the result is reported
	 * under.
	 */
	public void playCamera(String evtName,int piccount);
}
