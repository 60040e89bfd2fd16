/*
 * Serializable record for one PK question item: content, paraphrase, soundmark, vedio and wordCode
 * strings, plus a flag that marks word items.
 */
package com.iflytek.autonomlearning.model;

import java.io.Serializable;

public class ForestPkQuestionModel implements Serializable {

    private String content;
    private String paraphrase;
    private String soundmark;
    private String vedio;
    private String wordCode;
    /**
     * Defaults to false, so an item counts as a non-word unless setWord(true) is called.
     */
    private boolean isWord = false;

    public boolean isWord() {
        return isWord;
    }

    /**
     * Sets the boolean flag only; it stores no word text.
     */
    public void setWord(boolean word) {
        isWord = word;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getWordCode() {
        return wordCode;
    }

    public void setWordCode(String wordCode) {
        this.wordCode = wordCode;
    }

    public String getSoundmark() {
        return soundmark;
    }

    public void setSoundmark(String soundmark) {
        this.soundmark = soundmark;
    }

    /**
     * Returns the vedio string as stored, possibly null.
     */
    public String getVedio() {
        return vedio;
    }

    public void setVedio(String vedio) {
        this.vedio = vedio;
    }
}
