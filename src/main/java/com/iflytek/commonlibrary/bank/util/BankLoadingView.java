package com.iflytek.commonlibrary.bank.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Covers a bank question page while its stem and options load.
 */
public class BankLoadingView extends TextView {
	public BankLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("加载中…");
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
	}
}
