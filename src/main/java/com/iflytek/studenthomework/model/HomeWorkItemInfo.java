/*
 * Describes one homework assignment and classifies it with int codes. The type field selects
 * normal, bank-card, school-based or phase-detection work; voiceType selects the reading
 * assessment kind; separate ints hold the marking, correction, answer and over states. The
 * constructor sets defaults such as score -1 and cananwser -1. Each is... method compares a stored
 * code with these constants, so a code outside them matches none of the specific checks.
 */
package com.iflytek.studenthomework.model;

public class HomeWorkItemInfo {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BANK_CARD = 1;

    /**
     * Type values counted by isPhaseDetectionWork: a type of 6 or 7 matches.
     */
    public static final int[] TYPE_PHASE_DETECTION = {6,7};

    /**
     * Type values counted by isSchoolBasedWork: 2, 4 or 5 match; type 4, for example, is found on
     * the second element.
     */
    public static final int[] TYPE_SCHOOL_BASED = {2,4,5};

    public static final int UNMARKED = 0;    //未批阅
    public static final int MARKING = 1;     //批阅中
    public static final int MARKED = 2;      //已批阅

    public static final int CAN_ANWSER_YES = 1;     //可以答题
    public static final int IS_OVER_YES = 1;
    public static final int IS_OVER_NO = 0;

    public static final int VOICE_TYPE_NONE = 0;
    public static final int VOICE_TYPE_ENGLISH = 1;
    public static final int VOICE_TYPE_FREE = 2;
    public static final int VOICE_TYPE_CHINESE = 3;
    private String mSubject;
    private String mTitle;
    private String mShwid;
    /**
     * Compared with UNMARKED, MARKING and MARKED; only MARKED (2) makes isWorkMarked true, so an
     * item still at MARKING (1) reads as not marked. The constructor does not set it, so it starts
     * at 0.
     */
    private int mIsMarked;
    private boolean mIsCompleted;
    private String mAuthor;
    private String mStopDateTime;
    private String mAnserOpenDateTime;
    /**
     * The constructor sets -1, so an item whose score was never set reads -1 rather than 0.
     */
    private float mTotalScore;
    /**
     * Not set in the constructor, so it starts at 0 (IS_OVER_NO), and isOver() stays false until
     * setIsOver(1) is called.
     */
    private int mIsOver;
    private int mLessonCount;
    /**
     * The constructor sets -1, which equals no constant here, so isWorkCanAnswer is false until 1
     * is stored.
     */
    private int mCananwser;
    private String workid;
    private String classId;

    public void setIsMarked(int isMarked) {
        mIsMarked = isMarked;
    }

    public boolean isRedo() {
        return isRedo;
    }

    public void setRedo(boolean redo) {
        isRedo = redo;
    }

    private boolean isRedo;

    public boolean isNewOver() {
        return isNewOver;
    }

    public void setNewOver(boolean newOver) {
        isNewOver = newOver;
    }

    private boolean isNewOver;

    public int getIsMarked() {
            return mIsMarked;
        }

    public void setLessonCount(int lessonCount) {
        mLessonCount = lessonCount;
    }
    public int getLessonCount() {
        return mLessonCount;
    }

    public void setShwid(String shwid) {
        mShwid = shwid;
    }
    public String getShwid() {
        return mShwid;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }
    public String getSubject() {
        return mSubject;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
    public String getTitle() {
        return mTitle;
    }

    public void setIsCompleted(boolean isCompleted) {
        mIsCompleted = isCompleted;
    }
    public boolean isCompleted() {
        return mIsCompleted;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }
    public String getAuthor() {
        return mAuthor;
    }

    public void setStopDateTime(String stopDateTime) {
        mStopDateTime = stopDateTime;
    }
    public String getStopDateTime() {
        return mStopDateTime;
    }

    public void setAnserOpenDateTime(String anserOpenDateTime) {
        mAnserOpenDateTime = anserOpenDateTime;
    }
    public String getAnserOpenDateTime() {
        return mAnserOpenDateTime;
    }

    public void setTotalScore(float totalScore) {
        mTotalScore = totalScore;
    }
    public float getTotalScore() {
        return mTotalScore;
    }

    /**
     * Only IS_OVER_YES (1) reads true; any other int, IS_OVER_NO included, reads false.
     */
    public boolean isOver() {
        return mIsOver == IS_OVER_YES;
    }

    public void setIsOver(int isOver) {
        this.mIsOver = isOver;
    }

    public int getCorrectedStatus() {
        return mCorrectedStatus;
    }

    public void setCorrectedStatus(int correctedStatus) {
        this.mCorrectedStatus = correctedStatus;
    }

    public static final int CORRECTED_STATUS_NOT_REVISED = 0;
    public static final int CORRECTED_STATUS_TO_BE_REVISED = 1;
    public static final int CORRECTED_STATUS_REVISED_DONE = 2;
    public static final int CORRECTED_STATUS_REVISED_AND_CORRECT_DONE = 3;
    /**
     * Meant to hold one of the CORRECTED_STATUS_ codes; it is stored and returned as given, with
     * no check that it lies in 0 to 3.
     */
    private int mCorrectedStatus;//订正状态
    /**
     * Starts as TYPE_NORMAL; the four is...Work checks test it, and a value such as 3 returns
     * false from all four.
     */
    private int type;
    private int mExcuteTime;
    /**
     * 语音评测类型
     * 0--非语音评测
     * 1--英语
     * 2--自由朗读
     * 3--语文
     */
    private int voiceType;

    /**
     * Sets defaults so that a new item is normal, non-reading, not revised and not completed, with
     * empty work and class ids, score -1, answer permission -1 and execute time 0. The marking and
     * over states keep Java's default of 0.
     */
    public HomeWorkItemInfo()
    {
        type = TYPE_NORMAL;
        mTotalScore = -1;
        mIsCompleted = false;
        mCorrectedStatus = CORRECTED_STATUS_NOT_REVISED;
        workid = "";
        mCananwser = -1;
        voiceType = VOICE_TYPE_NONE;
        classId = "";
        isRedo = false;
        isNewOver = false;
        mExcuteTime = 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public int getCananwser() {
        return mCananwser;
    }

    public void setCananwser(int cananwser) {
        mCananwser = cananwser;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean isNormalWork()
    {
        return type == TYPE_NORMAL;
    }

    public boolean isBankCardWork()
    {
        return type == TYPE_BANK_CARD;
    }

    /**
     * Scans TYPE_SCHOOL_BASED in order and stops at the first match; type 5 checks 2 and 4, then
     * returns true on 5, and type 0 checks all three and returns false.
     */
    public boolean isSchoolBasedWork()
    {
        boolean is = false;
        for (int temp : TYPE_SCHOOL_BASED) {
            if (type == temp){
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Same scan over TYPE_PHASE_DETECTION: type 7 fails on 6 and matches on the second element.
     */
    public boolean isPhaseDetectionWork()
    {
        boolean is = false;
        for (int temp : TYPE_PHASE_DETECTION) {
            if (type == temp){
                is = true;
                break;
            }
        }
        return is;
    }
    /**
     * 英语
     */
    public boolean isEnglishReadingWork()
    {
        return voiceType == VOICE_TYPE_ENGLISH;
    }
    /**
     * 语文
     */
    public boolean isChineseReadingWork()
    {
        return voiceType == VOICE_TYPE_CHINESE;
    }

    public boolean isFreeReadingWork()
    {
        return voiceType == VOICE_TYPE_FREE;
    }

    /**
     * True for any voiceType except VOICE_TYPE_NONE, so a code like 4 counts as reading work while
     * matching none of the three specific voice checks.
     */
    public boolean isReadingWork()
    {
        return voiceType != VOICE_TYPE_NONE;
    }

    public boolean isWorkMarked()
    {
        return mIsMarked == MARKED;
    }

    public boolean isWorkCanAnswer()
    {
        return mCananwser == CAN_ANWSER_YES;
    }

    public int getExcuteTime() {
        return mExcuteTime;
    }

    public void setExcuteTime(int excuteTime) {
        this.mExcuteTime = excuteTime;
    }
}
