package com.iflytek.studenthomework.report.adapter;

import android.content.Context;

import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.reportdetail.EnAnalysisAdapter;

import java.util.ArrayList;

/**
 * The rows of a reading report (line, score, words to practise), as the report detail draws them.
 */
public class ReportEnAdapter extends EnAnalysisAdapter {
    public ReportEnAdapter(Context context, ArrayList<ReportEnVo> datas) {
        super(context, datas);
    }
}
