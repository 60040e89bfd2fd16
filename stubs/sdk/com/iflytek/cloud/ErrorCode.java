// Stand-in for the iFlytek MSC speech SDK (cloud speech engine, not available here): its error codes.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
	public static final int ERROR_ENGINE_BUSY = 10132;
	public static final int ERROR_NO_SPEECH = 10118;
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
