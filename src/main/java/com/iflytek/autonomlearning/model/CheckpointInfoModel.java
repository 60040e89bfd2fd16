/*
 * Holds the data for one checkpoint: a header bean describing the level and its opponent, plus the
 * list of questions to play. The outer class and both nested beans implement Serializable, so a
 * whole instance can go through Java serialization. Most getters return fields as stored. Two of
 * them replace missing text with an empty string. The header also sorts its stage number into the
 * stage, stronghold or battle kind.
 */
package com.iflytek.autonomlearning.model;

import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;

import java.io.Serializable;
import java.util.List;

public class CheckpointInfoModel implements Serializable{

    /**
     * Level header; null until setCheckpointinfo is called.
     */
    private CheckpointinfoBean checkpointinfo;

    /**
     * Questions are kept in the order supplied, held by reference, and null if never set.
     */
    private List<QuestionsBean> questions;

    public CheckpointinfoBean getCheckpointinfo() {
        return checkpointinfo;
    }

    public void setCheckpointinfo(CheckpointinfoBean checkpointinfo) {
        this.checkpointinfo = checkpointinfo;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    /**
     * Level header with the region and stage numbers, cost, light and time limits, enemy name and
     * avatar, and the robot PK fields.
     */
    public static class CheckpointinfoBean implements Serializable {

        private int region;

        private int stage;

        private String userid;

        /**
         * Stored apart from the questions list; nothing here keeps this count equal to the list
         * size.
         */
        private int questioncount;

        private int expendpower;

        private int needlightcount;

        private int limittime;

        private String enemyname;

        private String enemyavatar;

        private String levelname;

        /* ai pk数据 */
        private boolean isRobot;
        private int robotRightCount;
        private String pkid;
        private String pkFromId;
        private String pkToId;

        public boolean isStage() {
            // Stage numbers 1 to 5 are ordinary stages and 6 and 7 are caught by the next two
            // checks. Any other value, such as 0 or 8, matches none of the three.
            return stage >= 1 && stage <= 5;
        }

        public boolean isStrongHolder() {
            // True only for stage 6.
            return stage == 6;
        }

        public boolean isBattle() {
            // True only for stage 7.
            return stage == 7;
        }

        public String getEnemyname() {
            // Gives an empty string for null so callers can show it directly; no other getter in
            // this header guards against null.
            return enemyname == null ? "" : enemyname;
        }

        public void setEnemyname(String enemyname) {
            this.enemyname = enemyname;
        }

        public int getQuestioncount() {
            return questioncount;
        }

        public void setQuestioncount(int questioncount) {
            this.questioncount = questioncount;
        }

        public int getExpendpower() {
            return expendpower;
        }

        public void setExpendpower(int expendpower) {
            this.expendpower = expendpower;
        }

        public int getNeedlightcount() {
            return needlightcount;
        }

        public void setNeedlightcount(int needlightcount) {
            this.needlightcount = needlightcount;
        }

        public int getLimittime() {
            return limittime;
        }

        public void setLimittime(int limittime) {
            this.limittime = limittime;
        }

        public String getEnemyavatar() {
            return enemyavatar;
        }

        public void setEnemyavatar(String enemyavatar) {
            this.enemyavatar = enemyavatar;
        }

        public String getLevelname() {
            return levelname;
        }

        public void setLevelname(String levelname) {
            this.levelname = levelname;
        }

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

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public boolean isRobot() {
            return isRobot;
        }

        public void setRobot(boolean robot) {
            isRobot = robot;
        }

        public int getRobotRightCount() {
            return robotRightCount;
        }

        public void setRobotRightCount(int robotRightCount) {
            this.robotRightCount = robotRightCount;
        }

        public String getPkid() {
            return pkid;
        }

        public void setPkid(String pkid) {
            this.pkid = pkid;
        }

        public String getPkFromId() {
            return pkFromId;
        }

        public void setPkFromId(String pkFromId) {
            this.pkFromId = pkFromId;
        }

        public String getPkToId() {
            return pkToId;
        }

        public void setPkToId(String pkToId) {
            this.pkToId = pkToId;
        }
    }

    /**
     * One question as received; every field is stored as given, with no range checks on the
     * integer fields.
     */
    public static class QuestionsBean implements Serializable {
        private String quename;
        private String question;
        private String answer;
        private String opts;
        private String bookcode;
        private int quetype;
        private int module;
        private int level;
        private int id;
        private String word;
        private String translate;
        private String wordcode;

        public String getWordcode() {
            return wordcode;
        }

        public void setWordcode(String wordcode) {
            this.wordcode = wordcode;
        }

        public String getQuestion() {
            // A null or empty question comes back as an empty string via StringUtil.isEmpty. Every
            // other string getter in this bean returns its field as stored, null included.
            return StringUtil.isEmpty(question) ? "" : question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getOpts() {
            return opts;
        }

        public void setOpts(String opts) {
            this.opts = opts;
        }

        public String getBookcode() {
            return bookcode;
        }

        public void setBookcode(String bookcode) {
            this.bookcode = bookcode;
        }

        public String getQuename() {
            return quename;
        }

        public void setQuename(String quename) {
            this.quename = quename;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getQuetype() {
            return quetype;
        }

        public void setQuetype(int quetype) {
            this.quetype = quetype;
        }

        public int getModule() {
            return module;
        }

        public void setModule(int module) {
            this.module = module;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getTranslate() {
            return translate;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }
    }
}
