/*
 * Selectable list entry: display name, phase code and whether it is checked.
 */
package com.iflytek.autonomlearning.model;

public class SelectModel {
    public String displayName;
    public String phasecode;
    public boolean isChecked;
}
