/*
 * Callbacks keyed by a list position; checkByReply also carries a type value.
 */
package com.iflytek.commonlibrary.utils.interfaces;

public interface McvCommentInterfaces {

	public void checkReply(int position);

	public void checkByReply(int position, int type);

}
