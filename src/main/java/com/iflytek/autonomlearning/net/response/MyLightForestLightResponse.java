/*
 * Describes a reading state as private fields behind plain getters and setters: four int counts,
 * publishCode, bookCode, a passScore and two lists. sentenceList holds SentenceListBean items with
 * sentence text, a vedio string and a pass flag. readResultList holds ReadResultListBean items
 * with a sentenceScore, a pass flag and a list of word-level WordResultBean results. Every class
 * in the tree implements Serializable, so no nested bean blocks Java serialization of the whole
 * object. The accessors do no copying or checks, so the getters return the stored lists
 * themselves.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MyLightForestLightResponse extends BaseModel implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * The four counts are independent ints with no checks; for example, nothing here stops
         * hasLisghtCount from exceeding needLightCount or totalLightCount.
         */
        private int hasLisghtCount;
        private int needLightCount;
        private int wrongWordCount;
        private int totalLightCount;
        private String publishCode;
        private String bookCode;
        /**
         * Stored as given; nothing in this class compares passScore with any sentenceScore or sets
         * a pass flag from it, so these fields can disagree unless other code keeps them in step.
         */
        private int passScore;
        /**
         * Nothing links this list to readResultList by index or length; any pairing of a sentence
         * with its read result depends on the code that fills them.
         */
        private List<SentenceListBean> sentenceList;
        private List<ReadResultListBean> readResultList;

        public int getHasLisghtCount() {
            return hasLisghtCount;
        }

        public void setHasLisghtCount(int hasLisghtCount) {
            this.hasLisghtCount = hasLisghtCount;
        }

        public int getNeedLightCount() {
            return needLightCount;
        }

        public void setNeedLightCount(int needLightCount) {
            this.needLightCount = needLightCount;
        }

        public int getWrongWordCount() {
            return wrongWordCount;
        }

        public void setWrongWordCount(int wrongWordCount) {
            this.wrongWordCount = wrongWordCount;
        }

        public int getTotalLightCount() {
            return totalLightCount;
        }

        public void setTotalLightCount(int totalLightCount) {
            this.totalLightCount = totalLightCount;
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

        public int getPassScore() {
            return passScore;
        }

        public void setPassScore(int passScore) {
            this.passScore = passScore;
        }

        public List<SentenceListBean> getSentenceList() {
            return sentenceList;
        }

        public void setSentenceList(List<SentenceListBean> sentenceList) {
            this.sentenceList = sentenceList;
        }

        public List<ReadResultListBean> getReadResultList() {
            return readResultList;
        }

        public void setReadResultList(List<ReadResultListBean> readResultList) {
            this.readResultList = readResultList;
        }

        public static class SentenceListBean implements Serializable {

            private String sentence;
            private String vedio;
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

            /**
             * Named isPass, so JavaBeans introspection sees a property called pass here.
             * ReadResultListBean instead uses isIsPass and setIsPass, which expose a property
             * called isPass, so tools that map by bean property treat the two flags under
             * different names.
             */
            public boolean isPass() {
                return isPass;
            }

            public void setPass(boolean pass) {
                isPass = pass;
            }
        }

        public static class ReadResultListBean implements Serializable {

            private int sentenceScore;
            private boolean isPass;
            private List<WordResultBean> wordResult;

            public int getSentenceScore() {
                return sentenceScore;
            }

            public void setSentenceScore(int sentenceScore) {
                this.sentenceScore = sentenceScore;
            }

            public boolean isIsPass() {
                return isPass;
            }

            public void setIsPass(boolean isPass) {
                this.isPass = isPass;
            }

            public List<WordResultBean> getWordResult() {
                return wordResult;
            }

            public void setWordResult(List<WordResultBean> wordResult) {
                this.wordResult = wordResult;
            }

            public static class WordResultBean implements Serializable {

                private String word;
                /**
                 * Marks whether one word of the read result was correct; like any Java boolean
                 * field it is false until set.
                 */
                private boolean isCorrect;

                public String getWord() {
                    return word;
                }

                public void setWord(String word) {
                    this.word = word;
                }

                public boolean isIsCorrect() {
                    return isCorrect;
                }

                public void setIsCorrect(boolean isCorrect) {
                    this.isCorrect = isCorrect;
                }
            }
        }
    }
}
