/*
 * Spinner adapter for plain String entries, with all behaviour inherited from
 * AbstractSpinerAdapter.
 */
package com.iflytek.studenthomework.adapter;

import android.content.Context;

/**
 * 弹出框的adapter类
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
