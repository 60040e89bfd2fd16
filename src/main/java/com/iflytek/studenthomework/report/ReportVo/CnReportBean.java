/*
 * Pairs a title string with a list of CnReportVo entries and has no logic beyond getters and
 * setters.
 */
package com.iflytek.studenthomework.report.ReportVo;

import com.iflytek.studenthomework.reportdetail.CnReportVo;

import java.util.ArrayList;

public class CnReportBean {
    private String titleName;
    /**
     * Starts as an empty list, so the no-argument constructor gives a non-null list, while the
     * other constructor and the setter keep the caller's list reference itself.
     */
    private ArrayList<CnReportVo> reportVos = new ArrayList<CnReportVo>();

    public CnReportBean() {
    }

    public CnReportBean(String titleName, ArrayList<CnReportVo> reportVos) {
        this.titleName = titleName;
        this.reportVos = reportVos;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public ArrayList<CnReportVo> getReportVos() {
        return reportVos;
    }

    public void setReportVos(ArrayList<CnReportVo> reportVos) {
        this.reportVos = reportVos;
    }
}
