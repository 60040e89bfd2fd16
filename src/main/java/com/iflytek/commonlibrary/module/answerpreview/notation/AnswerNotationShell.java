package com.iflytek.commonlibrary.module.answerpreview.notation;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;

/**
 * The answers of a classmate's homework to annotate. Extra "pic": the ReportInfo of that
 * homework.
 */
public class AnswerNotationShell extends FragmentBaseShellEx {
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setTitle("批注");
		AnswerDetailShell.showDetail(this, (ReportInfo) getIntent().getSerializableExtra("pic"));
	}
}
