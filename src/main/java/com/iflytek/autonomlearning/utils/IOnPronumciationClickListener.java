/*
 * Callback receiving the id of the clicked item; implementers choose the response.
 */
package com.iflytek.autonomlearning.utils;

public interface IOnPronumciationClickListener {
	public void onPronumciationClick(int itemId);
}
