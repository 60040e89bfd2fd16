/*
 * Wraps a CommCallAndroidMethods object and exposes it to page scripts in a WebView under the name
 * commInterface. initView must run on the WebView before its pages can call that object. The other
 * methods forward pause, release and camera-processor access to it, and finishEval posts a result
 * message to its handler.
 */
package com.iflytek.studenthomework.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.iflytek.studenthomework.processor.ICameraProcessor;

public class WebAdapter {

	private final String COMM_INTERFACE_NAME = "commInterface";

	private CommCallAndroidMethods mCallAndroid = null;
	
	public WebAdapter(Context context, String shwid, Handler handler) {
		mCallAndroid = new CommCallAndroidMethods(context, shwid, handler);
	}
	
	/**
	 * The mark becomes the message's what code and msg its payload, for the handler given to the
	 * constructor.
	 */
	public void finishEval(int mark, String msg) {
		Message myMessage = new Message();
		myMessage.what = mark;
		myMessage.obj = msg;
		mCallAndroid.myHandler.sendMessage(myMessage);
	}

	public ICameraProcessor getCameraProcessor() {
		return mCallAndroid.getCameraProcessor();
	}

	public CommCallAndroidMethods getCommCallAndroidHandler() {
		return mCallAndroid;
	}

	public void initView(WebView webView) {
		mCallAndroid.initView(webView);
		webView.addJavascriptInterface(mCallAndroid, COMM_INTERFACE_NAME);
	}

	public void pause() {
		mCallAndroid.pause();
	}

	public void releaseUI() {
		mCallAndroid.releaseUI();
	}

}
