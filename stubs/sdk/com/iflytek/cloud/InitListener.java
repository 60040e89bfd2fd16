// Stand-in for the iFlytek MSC speech SDK: told when an engine object is ready.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
