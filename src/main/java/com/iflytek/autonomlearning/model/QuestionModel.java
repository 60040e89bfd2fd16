/*
 * Public-field record of one question: book and word codes, prompt, option string, question type,
 * answer, level and module.
 */
package com.iflytek.autonomlearning.model;

public class QuestionModel {
    public int id;
    public String bookcode;
    public String wordcode;
    public String quename;
    public String word;
    public String translate;
    public String question;
    public String opts;
    public int quetype;
    public String answer;
    public int level;
    public int module;
}
