/*
 * Public-field record of one ranking entry: identity, school and class, plus pass and word counts.
 */
package com.iflytek.autonomlearning.model;

public class RankModel {
    public String id;
    public String displayname;
    public String photo;
    public String schoolname;
    public String classname;
    public int passcount;
    public int wordcount;
}
