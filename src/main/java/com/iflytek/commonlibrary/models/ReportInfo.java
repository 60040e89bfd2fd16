/*
 * Holds one student's evaluation report for a homework: completion flag, teacher comment text and
 * audio, objective, subjective, full and total scores, class statistics, ranks, and the
 * submission's id, avatar, student and check names. Most setters store values as given, with no
 * checks. setCheckName is the exception: it turns null into an empty string. The accessors at the
 * end delegate to the primary ones, so both naming styles read and write the same fields. The
 * class implements Serializable, so Java serialization of an instance succeeds only if every Rank
 * in the list is serializable too.
 */
package com.iflytek.commonlibrary.models;

import com.iflytek.commonlibrary.models.Rank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
     * 
     * 学生评价信息
     */
public class ReportInfo implements Serializable {
    private boolean mIsCompleted;

    /**
     * Starts as "" so getComments and getComment return a non-null value, but only until
     * setComments(null) is called.
     */
    private String mComments = "";

    /**
     * The list is created once and never replaced; addRank appends, duplicates included, and
     * getRanks hands out this same list, so edits made by callers change the report's ranks.
     */
    private List<Rank> mRanks = new ArrayList<Rank>();

    private float mObjectScore;

    private float mSubjectScore;

    private int mClassStuCount;

    private int mDefeatCount;

    private float mFullScore;

    private float mTotalScore;

    /**
     * maxScore and avgScore are ints while the other scores are floats, so a fractional value must
     * be rounded or truncated by the caller before setMaxScore or setAvgScore.
     */
    private int maxScore;

    private int avgScore;

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getComments() {
        return mComments;
    }

    public void setClassStuCount(int count) {
        mClassStuCount = count;
    }

    public int getClassStuCount() {
        return mClassStuCount;
    }

    public void setCompleted(boolean flag) {
        mIsCompleted = flag;
    }

    public boolean getCompleted() {
        return mIsCompleted;
    }

    public void setDefeatCount(int count) {
        mDefeatCount = count;
    }

    public int getDefeatCount() {
        return mDefeatCount;
    }

    public void setObjectScore(float score) {
        mObjectScore = score;
    }

    public float getObjectScore() {
        return mObjectScore;
    }

    public void setSubjectScore(float score) {
        mSubjectScore = score;
    }

    public float getSubjectScore() {
        return mSubjectScore;
    }

    public void setFullScore(float score) {
        mFullScore = score;
    }

    public float getFullScore() {
        return mFullScore;
    }

    public void setTotalScore(float score) {
        mTotalScore = score;
    }

    public float getTotalScore() {
        return mTotalScore;
    }

    public void addRank(Rank rank) {
        mRanks.add(rank);
    }

    public List<Rank> getRanks() {
        return mRanks;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    private String mAudiotime;

    private String mCommentaudio;

    public String getAudiotime() {
        return mAudiotime;
    }

    public void setAudiotime(String mAudiotime) {
        this.mAudiotime = mAudiotime;
    }

    public String getCommentaudio() {
        return mCommentaudio;
    }

    public void setCommentaudio(String mCommentaudio) {
        this.mCommentaudio = mCommentaudio;
    }

    private String mShwid;

    private String mAvator;

    private String mStudentName;

    /**
     * Starts as "" and setCheckName maps null to "", so getCheckName never returns null.
     */
    private String mCheckName = "";

    public String getShwid() {
        return mShwid;
    }

    public void setShwid(String shwid) {
        mShwid = shwid;
    }

    public String getAvator() {
        return mAvator;
    }

    public void setAvator(String avator) {
        mAvator = avator;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public void setStudentName(String studentName) {
        mStudentName = studentName;
    }

    public String getCheckName() {
        return mCheckName;
    }

    public void setCheckName(String checkName) {
        mCheckName = checkName == null ? "" : checkName;
    }

    /** The answer preview's names for the comment, its audio and the two part scores. */
    public String getComment() {
        // Returns the same field as getComments, so it is "" until a comment is set.
        return getComments();
    }

    public String getCommentAudio() {
        return getCommentaudio();
    }

    /**
     * Writes the same field as setCommentaudio, so whichever of the two is called last decides
     * what both getters return.
     */
    public void setCommentAudio(String commentAudio) {
        setCommentaudio(commentAudio);
    }

    /**
     * Reads mObjectScore; the alias has no setter of its own, so the value must be stored through
     * setObjectScore, and likewise setSubjectScore for getSubjectiveScore.
     */
    public float getObjectiveScore() {
        return getObjectScore();
    }

    public float getSubjectiveScore() {
        return getSubjectScore();
    }
}
