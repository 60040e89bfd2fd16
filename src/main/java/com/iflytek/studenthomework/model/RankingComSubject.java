package com.iflytek.studenthomework.model;

/**
 * A subject (bank) the student has homework in: an entry of the subject filter of the
 * teacher-comment wall.
 */
public class RankingComSubject {
    private String bankid;
    private String bankname;

    public String getBankid() {
        return bankid;
    }

    public String getBankname() {
        return bankname;
    }
}
