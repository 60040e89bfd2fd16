package com.iflytek.studenthomework.webviewfragment.excellentstu;

/**
 * One answer of an excellent student: the student, the work's title, its picture or audio URL and
 * its length in seconds.
 */
public class ExStudentInfo {
    private String displayName;
    private String workTitle;
    private String workUrl;
    private int time;

    public ExStudentInfo(String displayName, String workTitle, String workUrl, int time) {
        this.displayName = displayName;
        this.workTitle = workTitle;
        this.workUrl = workUrl;
        this.time = time;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public String getWorkUrl() {
        return workUrl;
    }

    public int getTime() {
        return time;
    }
}
