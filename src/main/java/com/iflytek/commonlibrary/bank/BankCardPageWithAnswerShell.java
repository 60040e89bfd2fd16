package com.iflytek.commonlibrary.bank;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;

import org.json.JSONObject;

/**
 * A bank card as answered, with the keys: a classmate's shared work ("shwid", "stuName") or a
 * homework given as its JSON ("workJson", holding its shwid).
 */
public class BankCardPageWithAnswerShell extends FragmentBaseShellEx {
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		String shwid = getIntent().getStringExtra("shwid");
		if (shwid == null) {
			try {
				shwid = new JSONObject(getIntent().getStringExtra("workJson")).optString("shwid");
			} catch (Exception e) {
				shwid = "";
			}
		}
		setTitle(getIntent().getStringExtra("stuName"));
		AnswerDetailShell.showDetail(this, shwid);
	}
}
