package com.iflytek.studenthomework.report.ReportVo;

/**
 * One row of the Mandarin report table: a category title, or a sound category with the words
 * read wrong in it and the share read right.
 */
public class CnReportModel {
    private String type;
    private String words;
    private float percent;
    private boolean isTitle;

    public CnReportModel(String type, String words, float percent, boolean isTitle) {
        this.type = type;
        this.words = words;
        this.percent = percent;
        this.isTitle = isTitle;
    }

    public String getType() {
        return type;
    }

    public String getWords() {
        return words;
    }

    public float getPercent() {
        return percent;
    }

    public boolean isTitle() {
        return isTitle;
    }
}
