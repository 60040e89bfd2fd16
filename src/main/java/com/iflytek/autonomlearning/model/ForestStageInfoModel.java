/*
 * Serializable description of one forest stage. It records the region and stage numbers, power
 * cost, time limit, light counts, pass score, and the book and publish codes. It also holds the
 * sentence and word lists to practise. The nested beans hold one sentence with its pass flag, and
 * one word with its soundmark, paraphrase and code. Every member is a plain getter or setter, so
 * any rule linking the numbers is kept by the code that fills or reads this class.
 */
package com.iflytek.autonomlearning.model;

import java.io.Serializable;
import java.util.List;

public class ForestStageInfoModel implements Serializable {

    private int region;

    private int stage;

    /**
     * stage and stageIndex are separate fields, and this class keeps no relation between them.
     */
    private int stageIndex;

    private int expendPower;

    private int limitTime;

    private int totalLightCount;

    /**
     * Stored apart from totalLightCount; nothing here checks that the needed count fits within the
     * total.
     */
    private int needLightCount;

    private int passScore;

    private String publishCode;

    private String bookCode;

    /**
     * Both lists are null until set and are held by reference, not copied.
     */
    private List<SentenceListBean> sentenceList;

    private List<WordListBean> wordList;

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(int stageIndex) {
        this.stageIndex = stageIndex;
    }

    public int getExpendPower() {
        return expendPower;
    }

    public void setExpendPower(int expendPower) {
        this.expendPower = expendPower;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public int getTotalLightCount() {
        return totalLightCount;
    }

    public void setTotalLightCount(int totalLightCount) {
        this.totalLightCount = totalLightCount;
    }

    public int getNeedLightCount() {
        return needLightCount;
    }

    public void setNeedLightCount(int needLightCount) {
        this.needLightCount = needLightCount;
    }

    public int getPassScore() {
        return passScore;
    }

    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public String getPublishCode() {
        return publishCode;
    }

    public void setPublishCode(String publishCode) {
        this.publishCode = publishCode;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public List<SentenceListBean> getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(List<SentenceListBean> sentenceList) {
        this.sentenceList = sentenceList;
    }

    public List<WordListBean> getWordList() {
        return wordList;
    }

    public void setWordList(List<WordListBean> wordList) {
        this.wordList = wordList;
    }

    public static class SentenceListBean implements Serializable {

        private String sentence;
        private String vedio;
        /**
         * False by default. Because the bean sits inside the shared list, setPass changes the flag
         * for every holder of that list.
         */
        private boolean isPass;

        public String getSentence() {
            return sentence;
        }

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        public String getVedio() {
            return vedio;
        }

        public void setVedio(String vedio) {
            this.vedio = vedio;
        }

        public boolean isPass() {
            return isPass;
        }

        public void setPass(boolean pass) {
            isPass = pass;
        }
    }

    /**
     * One word entry; all four strings are stored as given and may be null.
     */
    public static class WordListBean implements Serializable {

        private String paraphrase;
        private String soundmark;
        private String word;
        private String wordCode;

        public String getSoundmark() {
            return soundmark;
        }

        public void setSoundmark(String soundmark) {
            this.soundmark = soundmark;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getWordCode() {
            return wordCode;
        }

        public void setWordCode(String wordCode) {
            this.wordCode = wordCode;
        }

        public String getParaphrase() {
            return paraphrase;
        }

        public void setParaphrase(String paraphrase) {
            this.paraphrase = paraphrase;
        }
    }
}
