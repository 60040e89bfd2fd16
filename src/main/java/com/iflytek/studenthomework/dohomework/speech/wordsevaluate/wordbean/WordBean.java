/*
 * Serializable record of one word to evaluate: the word, its yinbiao and meaning text, an id, a
 * score, a recorded audio path with a length value, and an evaluated flag. Each constructor fills
 * a different subset of these fields and leaves the rest at their declared defaults.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import java.io.Serializable;

public class WordBean implements Serializable {

    /**
     * String fields default to empty and numbers to zero, so a field that a constructor skips is
     * never null unless null is passed in explicitly.
     */
    private String wordId = "";
    private String evaluateWord = "";
    private String evaluateWordYInbiao = "";
    private String evaluateWordMeanning = "";
    private int wordScore = 0;
    private String wordAudioPath = "";
    private long wordAudioPathLength = 0;
    private boolean isEvaluated = false;

    public WordBean() {
    }

    /**
     * Leaves wordId empty, the score 0, the audio path empty, the length 0 and the flag false.
     */
    public WordBean(String evaluateWord, String evaluateWordYInbiao, String evaluateWordMeanning) {
        this.evaluateWord = evaluateWord;
        this.evaluateWordYInbiao = evaluateWordYInbiao;
        this.evaluateWordMeanning = evaluateWordMeanning;
    }

    public WordBean(String wordId, String evaluateWord, String evaluateWordYInbiao,
                    String evaluateWordMeanning) {
        this.wordId = wordId;
        this.evaluateWord = evaluateWord;
        this.evaluateWordYInbiao = evaluateWordYInbiao;
        this.evaluateWordMeanning = evaluateWordMeanning;
    }

    /**
     * Sets the score and audio path but leaves wordAudioPathLength at 0 and isEvaluated false.
     */
    public WordBean(String wordId, String evaluateWord, String evaluateWordYInbiao, String evaluateWordMeanning, int wordScore, String wordAudioPath) {
        this.wordId = wordId;
        this.evaluateWord = evaluateWord;
        this.evaluateWordYInbiao = evaluateWordYInbiao;
        this.evaluateWordMeanning = evaluateWordMeanning;
        this.wordScore = wordScore;
        this.wordAudioPath = wordAudioPath;

    }

    /**
     * Only constructor that sets every field.
     */
    public WordBean(String wordId, String evaluateWord, String evaluateWordYInbiao,
                    String evaluateWordMeanning, int wordScore, String wordAudioPath, long wordAudioPathLength, boolean isEvaluated) {
        this.wordId = wordId;
        this.evaluateWord = evaluateWord;
        this.evaluateWordYInbiao = evaluateWordYInbiao;
        this.evaluateWordMeanning = evaluateWordMeanning;
        this.wordScore = wordScore;
        this.wordAudioPath = wordAudioPath;
        this.wordAudioPathLength = wordAudioPathLength;
        this.isEvaluated = isEvaluated;
    }

    /**
     * Sets the flag without any score or audio data, which stay at 0 and empty.
     */
    public WordBean(String wordId, String evaluateWord, String evaluateWordYInbiao, String evaluateWordMeanning, boolean isEvaluate) {
        this.wordId = wordId;
        this.evaluateWord = evaluateWord;
        this.evaluateWordYInbiao = evaluateWordYInbiao;
        this.evaluateWordMeanning = evaluateWordMeanning;
        this.isEvaluated = isEvaluate;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getEvaluateWord() {
        return evaluateWord;
    }

    public void setEvaluateWord(String evaluateWord) {
        this.evaluateWord = evaluateWord;
    }

    public String getEvaluateWordYInbiao() {
        return evaluateWordYInbiao;
    }

    public void setEvaluateWordYInbiao(String evaluateWordYInbiao) {
        this.evaluateWordYInbiao = evaluateWordYInbiao;
    }

    public String getEvaluateWordMeanning() {
        return evaluateWordMeanning;
    }

    public void setEvaluateWordMeanning(String evaluateWordMeanning) {
        this.evaluateWordMeanning = evaluateWordMeanning;
    }

    public long getWordAudioPathLength() {
        return wordAudioPathLength;
    }

    public void setWordAudioPathLength(long wordAudioPathLength) {
        this.wordAudioPathLength = wordAudioPathLength;
    }

    public int getWordScore() {
        return wordScore;
    }

    public void setWordScore(int wordScore) {
        this.wordScore = wordScore;
    }

    public String getWordAudioPath() {
        return wordAudioPath;
    }

    public void setWordAudioPath(String wordAudioPath) {
        this.wordAudioPath = wordAudioPath;
    }

    /**
     * The accessor pair is named for a boolean property called evaluated, while the backing field
     * is named isEvaluated.
     */
    public boolean isEvaluated() {
        return isEvaluated;
    }

    public void setEvaluated(boolean evaluated) {
        isEvaluated = evaluated;
    }

    @Override
    public String toString() {
        // Leaves out wordId, wordAudioPathLength and isEvaluated, and prints the int score inside
        // quotes like the string fields.
        return "WordBean{" +
                "evaluateWord='" + evaluateWord + '\'' +
                ", evaluateWordYInbiao='" + evaluateWordYInbiao + '\'' +
                ", evaluateWordMeanning='" + evaluateWordMeanning + '\'' +
                ", wordScore='" + wordScore + '\'' +
                ", wordAudioPath='" + wordAudioPath + '\'' +
                '}';
    }
}
