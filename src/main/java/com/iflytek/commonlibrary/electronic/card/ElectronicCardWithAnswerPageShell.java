package com.iflytek.commonlibrary.electronic.card;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;

/**
 * An electronic card as answered ("shwid"; "stuName" for a classmate's shared work), with the
 * keys.
 */
public class ElectronicCardWithAnswerPageShell extends FragmentBaseShellEx {
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setTitle(getIntent().getStringExtra("stuName"));
		AnswerDetailShell.showDetail(this, getIntent().getStringExtra("shwid"));
	}
}
