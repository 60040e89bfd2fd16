/*
 * Carries a list of WordBean items along with a JSON string; both default to empty values with the
 * no-argument constructor.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import java.util.ArrayList;

public class WordEvent {
    /**
     * The constructor and setter keep the caller's list reference itself, so later changes to that
     * list show through getWordList.
     */
    private ArrayList<WordBean> wordList = new ArrayList<>();
    private String dataJson = "";

    public WordEvent() {
    }

    public WordEvent(ArrayList<WordBean> wordList, String dataJson) {
        this.wordList = wordList;
        this.dataJson = dataJson;
    }

    public ArrayList<WordBean> getWordList() {
        return wordList;
    }

    @Override
    public String toString() {
        return "WordEvent{" +
                "wordList=" + wordList +
                ", dataJson='" + dataJson + '\'' +
                '}';
    }

    public void setWordList(ArrayList<WordBean> wordList) {
        this.wordList = wordList;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
