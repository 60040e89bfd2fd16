package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK: told when an engine object is ready.
 */
public interface InitListener {
	void onInit(int code);
}
