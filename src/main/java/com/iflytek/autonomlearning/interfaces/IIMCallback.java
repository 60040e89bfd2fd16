/*
 * Callback that receives one message's content as a string.
 */
package com.iflytek.autonomlearning.interfaces;

public interface IIMCallback {
	void messageCallback(String content);
}
