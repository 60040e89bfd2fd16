package com.iflytek.studenthomework.reportdetail;

/**
 * One sound category of the Mandarin report: its name (sentence), the words read wrong in it
 * (content) and the share of its syllables read right (percent; 1000 when none occurred).
 */
public class CnReportVo {
    public String sentence;
    private String content = "";
    private float percent;

    public String getSentence() {
        return sentence;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
