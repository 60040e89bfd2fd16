package com.iflytek.commonlibrary.module.answerpreview.detail;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.models.ReportInfo;

/**
 * The answers of a classmate's homework in detail, question by question. Extra "improveinfo":
 * the ReportInfo of that homework.
 */
public class AnswerDetailShell extends FragmentBaseShellEx {
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		showDetail(this, (ReportInfo) getIntent().getSerializableExtra("improveinfo"));
	}

	/** Shows the detail of the report's homework as the whole screen. */
	public static void showDetail(FragmentBaseShellEx shell, ReportInfo info) {
		showDetail(shell, info == null ? "" : info.getShwid());
	}

	/** Shows the detail (answers, keys, points) of a student's homework as the whole screen. */
	public static void showDetail(FragmentBaseShellEx shell, String shwid) {
		Bundle bundle = new Bundle();
		bundle.putString("shwid", shwid);
		showDetail(shell, bundle);
	}

	/** Shows the detail with the arguments of HomeworkDetailNormalFragment as the whole screen. */
	public static void showDetail(FragmentBaseShellEx shell, Bundle bundle) {
		FrameLayout layout = new FrameLayout(shell);
		layout.setId(android.view.View.generateViewId());
		shell.setContentView(layout);
		HomeworkDetailNormalFragment fragment = new HomeworkDetailNormalFragment();
		fragment.setArguments(bundle);
		shell.getSupportFragmentManager().beginTransaction().replace(layout.getId(), fragment).commit();
	}
}
