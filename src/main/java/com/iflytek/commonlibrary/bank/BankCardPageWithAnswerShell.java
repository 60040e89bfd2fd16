package com.iflytek.commonlibrary.bank;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;

import org.json.JSONObject;

/**
 * A bank card as answered, with the keys: a classmate's shared work ("shwid", "studentid", and
 * "mainId" for one big question) or a homework given as its JSON ("workJson", holding its shwid).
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
		Bundle args = new Bundle();
		args.putString("shwid", shwid);
		// from excellent work: that classmate's answer to the big question "mainId"
		args.putString("mainid", getIntent().getStringExtra("mainId"));
		args.putString("studentid", getIntent().getStringExtra("studentid"));
		AnswerDetailShell.showDetail(this, args);
	}
}
