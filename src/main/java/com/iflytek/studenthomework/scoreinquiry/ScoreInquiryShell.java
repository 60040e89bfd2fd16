/*
 * Hosts a SubjectReportActor, which does the page's work. setContentView runs first so the
 * baselinelayout id exists when the actor is registered on it.
 */
package com.iflytek.studenthomework.scoreinquiry;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.R;

/**
 * 单科成绩详情页：在 baselinelayout 中承载 SubjectReportActor（其 "data" 参数来自成绩单行的详情按钮）
 */
public class ScoreInquiryShell extends BaseShellEx {

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        registerViewGroup(new SubjectReportActor(this, R.id.baselinelayout));
    }
}
