/*
 * Public-field record of one book in a user's word list, with its article, word and completion
 * counts.
 */
package com.iflytek.autonomlearning.model;

public class MyWordsModel {
    public int id;
    public String bookcode;
    public String bookname;
    public int articlecount;
    public int wordcount;
    public int completecount;
    public String userid;
    public int deleted;
    public long createtime;
    public int status;

}
