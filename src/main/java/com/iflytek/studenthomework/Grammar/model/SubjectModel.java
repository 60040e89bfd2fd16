/*
 * One selectable subject row: display title, selection flag and a code value.
 */
package com.iflytek.studenthomework.Grammar.model;

public class SubjectModel {
    public String title;
    public boolean isSelected;
    public String  iflycode;
}
