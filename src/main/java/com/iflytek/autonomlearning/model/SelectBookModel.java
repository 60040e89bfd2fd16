/*
 * Public-field record of a selectable textbook: codes for book, bank, phase, grade and publisher,
 * plus volume, cover and name.
 */
package com.iflytek.autonomlearning.model;

public class SelectBookModel {

    public String id;
    public String volume;
    public int volumeType;
    public String publishCode;
    public Object uints;

    public  String bookCover;

    public  String bookName;
    public  String bankCode;
    public String phaseCode;
    public String bookCode;
    public String gradeCode;

}
