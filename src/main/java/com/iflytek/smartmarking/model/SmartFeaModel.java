/*
 * Holds one scoring feature of an essay report: its kind, a numeric value and a comment. Kind is
 * limited to the four TYPE_ constants, which SmartMainData uses to route each parsed entry to its
 * own field.
 */
package com.iflytek.smartmarking.model;

public class SmartFeaModel {

    public static final String TYPE_WORD = "wordFea";
    public static final String TYPE_SENT = "sentFea";
    public static final String TYPE_PAPER = "paperFea";
    public static final String TYPE_CONTENT = "contentFea";

    private String type;
    private float value;
    private String comment;

    public String getType() {
        return type;
    }

    /**
     * Any other string leaves type as it was, null for a fresh model; a null argument throws
     * NullPointerException.
     */
    public void setType(String type) {
        if (type.equals(TYPE_WORD)) {
            this.type = TYPE_WORD;
        } else if (type.equals(TYPE_SENT)) {
            this.type = TYPE_SENT;
        } else if (type.equals(TYPE_PAPER)) {
            this.type = TYPE_PAPER;
        } else if (type.equals(TYPE_CONTENT)) {
            this.type = TYPE_CONTENT;
        }
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
