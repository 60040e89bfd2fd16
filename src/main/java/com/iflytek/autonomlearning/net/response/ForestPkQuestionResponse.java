/*
 * Holds a question set as private fields behind getters and setters: an int robotCorrectPercent
 * plus two lists. One list holds WordsBean entries with word, soundmark, wordCode and paraphrase
 * strings; the other holds SentencesBean entries with sentence and vedio strings. The accessors
 * only read and write fields, with no copying or checks, so getWords and getSentences hand back
 * the stored list itself, and a caller that changes that list changes the bean. Unset fields stay
 * at Java defaults: null for data, the lists and the strings, and zero for robotCorrectPercent.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class ForestPkQuestionResponse extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Only stored and returned; no range is enforced here, so any int passed to the setter is
         * kept as is.
         */
        private int robotCorrectPercent;
        private List<WordsBean> words;
        private List<SentencesBean> sentences;

        public int getRobotCorrectPercent() {
            return robotCorrectPercent;
        }

        public void setRobotCorrectPercent(int robotCorrectPercent) {
            this.robotCorrectPercent = robotCorrectPercent;
        }

        public List<WordsBean> getWords() {
            return words;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        public void setSentences(List<SentencesBean> sentences) {
            this.sentences = sentences;
        }

        public static class WordsBean {

            private String word;
            private String soundmark;
            private String wordCode;
            private String paraphrase;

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

        public static class SentencesBean {

            private String sentence;
            private String vedio;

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
        }
    }
}
