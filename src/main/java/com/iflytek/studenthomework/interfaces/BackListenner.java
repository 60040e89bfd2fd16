/*
 * One-method callback interface whose implementers supply exitDialog, which takes no arguments.
 */
package com.iflytek.studenthomework.interfaces;

public interface BackListenner {
	public void exitDialog();
}
