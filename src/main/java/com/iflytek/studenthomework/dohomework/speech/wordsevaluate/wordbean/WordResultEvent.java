/*
 * Holds a read count, a position and a report JSON string, with Gson annotations fixing the JSON
 * key for each field.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import com.google.gson.annotations.SerializedName;

public class WordResultEvent {

    /**
     * SerializedName pins each JSON key to the given string, so renaming a Java field does not
     * change the key Gson reads or writes.
     */
    @SerializedName("readCount")
    private int readCount;
    @SerializedName("position")
    private int position;
    @SerializedName("reportJson")
    private String reportJson;

    /**
     * Leaves both ints at 0 and reportJson null, unlike WordBean and WordEvent, which default
     * their strings to empty.
     */
    public WordResultEvent() {
    }

    public WordResultEvent(int readCount, int position, String reportJson) {
        this.readCount = readCount;
        this.position = position;
        this.reportJson = reportJson;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getReportJson() {
        return reportJson;
    }

    public void setReportJson(String reportJson) {
        this.reportJson = reportJson;
    }

    /**
     * Prints all three fields, with reportJson in quotes.
     */
    @Override
    public String toString() {
        return "WordResultEvent{" +
                "readCount=" + readCount +
                ", position=" + position +
                ", reportJson='" + reportJson + '\'' +
                '}';
    }
}
