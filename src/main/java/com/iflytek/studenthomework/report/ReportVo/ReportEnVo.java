/*
 * Serializable value holder for one report line: the sentence text, its score as a string, and
 * optionally a per-word error-flag string, a word list and a Sentence object. Each constructor
 * fills a different subset of these, and any field it skips stays null.
 */
package com.iflytek.studenthomework.report.ReportVo;

import com.iflytek.studenthomework.dohomework.ise.result.entity.Sentence;

import java.io.Serializable;
import java.util.List;

public class ReportEnVo implements Serializable {

    private String sentence;
    private String score;
    /**
     * Per-word flag string read by EnAnalysisAdapter, where the character '1' at position i marks
     * the i-th space-separated word for red highlighting.
     */
    private String errorWords;
    private List<String> words;
    private Sentence sen ;
    public ReportEnVo() {
    }

    public ReportEnVo(String sentence, String score, List<String> words) {
        this.sentence = sentence;
        this.score = score;
        this.words = words;
    }

    public ReportEnVo(String sentence, String score) {
        this.sentence = sentence;
        this.score = score;
    }


    public ReportEnVo(String sentence, String score, List<String> words, Sentence sen) {
        this.sentence = sentence;
        this.score = score;
        this.words = words;
        this.sen = sen;
    }

    public Sentence getSen() {
        return sen;
    }

    public void setSen(Sentence sen) {
        this.sen = sen;
    }

    /**
     * EnReportNewFragment builds its rows with this constructor, passing each cell's status string
     * as errorWords.
     */
    public ReportEnVo(String sentence, String score, String errorWords) {
        this.sentence = sentence;
        this.score = score;
        this.errorWords = errorWords;
    }

    public String getErrorWords() {
        return errorWords;
    }

    public void setErrorWords(String errorWords) {
        this.errorWords = errorWords;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // The output leaves out errorWords and sen.
        return "ReportEnVo{" +
                "sentence='" + sentence + '\'' +
                ", score='" + score + '\'' +
                ", words=" + words +
                '}';
    }
}
