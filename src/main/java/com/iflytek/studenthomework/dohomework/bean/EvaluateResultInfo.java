/*
 * Result of a spoken-language evaluation: overall and part scores, a homework type, and nested
 * sections made of per-word cells. The SerializedName keys map JSON fields onto the m-prefixed
 * fields when the object is read or written with Gson. Both constructors copy the scores and wrap
 * the given cells into one single section. Instances and their nested sections and cells are
 * Serializable and can be passed along as one object.
 */
package com.iflytek.studenthomework.dohomework.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Description：口语评测结果解析对象
 */
public class EvaluateResultInfo implements Serializable {
    /**
     * Gson matches the JSON key given here, not the field name, so renaming the field does not
     * change the format.
     */
    @SerializedName("standard_score")
    private int mStandardScore;
    @SerializedName("tone_score")
    private int mToneScore;
    @SerializedName("phone_score")
    private int mPhoneScore;
    @SerializedName("fluency_score")
    private int mFluencyScore;
    /**
     * The only score stored as a float, and its key is camelCase, unlike the snake_case keys
     * around it.
     */
    @SerializedName("cerScore")
    private float mCerScore;
    @SerializedName("integrity_score")
    private int mIntegrityScore;
    @SerializedName("accuracy_score")
    private int mAccuracyScore;
    @SerializedName("speed_score")
    private int mSpeedScore;
    @SerializedName("homeworktype")
    private String mHomeWorkType;
    /**
     * Each section holds one array of per-word cells.
     */
    @SerializedName("cerSectionList")
    private CerSection[] mCerSectionList;

    public EvaluateResultInfo(int standardScore, int toneScore, int phoneScore, int fluencyScore,
                              float cerScore, int integrityScore, int accuracyScore, int speedScore, String homeworktype, List<CerSection.CerCell> cerCellList) {
        // Stays null when no list is given, so the single section then holds a null cell array.
        CerSection.CerCell[] cerCellListArray = null;
        if (cerCellList != null) {
            cerCellListArray = new CerSection.CerCell[cerCellList.size()];
            // The array is sized to the list first, so toArray fills it in place; 3 cells give an
            // array of length 3 in one section.
            cerCellList.toArray(cerCellListArray);
        }

        mStandardScore = standardScore;
        mToneScore = toneScore;
        mPhoneScore = phoneScore;
        mFluencyScore = fluencyScore;
        mCerScore = cerScore;
        mIntegrityScore = integrityScore;
        mAccuracyScore = accuracyScore;
        mSpeedScore = speedScore;
        mHomeWorkType = homeworktype;

        // Both constructors always create exactly one section.
        mCerSectionList = new CerSection[1];
        mCerSectionList[0] = new CerSection();
        mCerSectionList[0].setCerCellList(cerCellListArray);
    }

    public EvaluateResultInfo(int standardScore, int toneScore, int phoneScore, int fluencyScore,
                              int cerScore, int integrityScore, int accuracyScore, int speedScore, String homeworktype, CerSection.CerCell[] cerCellList) {
        mStandardScore = standardScore;
        mToneScore = toneScore;
        mPhoneScore = phoneScore;
        mFluencyScore = fluencyScore;
        mCerScore = cerScore;
        mIntegrityScore = integrityScore;
        mAccuracyScore = accuracyScore;
        mSpeedScore = speedScore;
        mHomeWorkType = homeworktype;

        mCerSectionList = new CerSection[1];
        mCerSectionList[0] = new CerSection();
        // Stores the caller's array itself, so later changes to that array show up in this result.
        mCerSectionList[0].setCerCellList(cerCellList);
    }

    /**
     * @return 整体分
     */
    public int getStandardScore() {
        return mStandardScore;
    }

    /**
     * @return 声调分
     */
    public int getToneScore() {
        return mToneScore;
    }

    /**
     * @return 声韵母分
     */
    public int getPhoneScore() {
        return mPhoneScore;
    }

    /**
     * @return 流畅度分
     */
    public int getFluencyScore() {
        return mFluencyScore;
    }

    /**
     * @return 识别准确分
     */
    public float getCerScore() {
        return mCerScore;
    }

    /**
     * @return 完整度分
     */
    public int getIntegrityScore() {
        return mIntegrityScore;
    }

    /**
     * @return 准确度分
     */
    public int getAccuracyScore() {
        return mAccuracyScore;
    }

    /**
     * @return 语速分
     */
    public int getSpeedScore() {
        return mSpeedScore;
    }

    /**
     * 获取作业类型
     *
     * @return
     */
    public String getHomeWorkType() {
        return mHomeWorkType;
    }

    /**
     * @return 整句评测List
     */
    public CerSection[] getCerSectionList() {
        // Returns the internal array rather than a copy.
        return mCerSectionList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints nested sections through their own toString, and prints "null" for
        // a null array.
        return "EvaluateResultInfo{" +
                "mStandardScore=" + mStandardScore +
                ", mToneScore=" + mToneScore +
                ", mPhoneScore=" + mPhoneScore +
                ", mFluencyScore=" + mFluencyScore +
                ", mCerScore=" + mCerScore +
                ", mIntegrityScore=" + mIntegrityScore +
                ", mAccuracyScore=" + mAccuracyScore +
                ", mSpeedScore=" + mSpeedScore +
                ", mHomeWorkType=" + mHomeWorkType +
                ", mCerSectionList=" + Arrays.toString(mCerSectionList) +
                '}';
    }

    /**
     * 整句评测Entity类
     */
    public static final class CerSection implements Serializable {
        /**
         * A static nested class, so sections can be created and parsed without an outer instance.
         */
        @SerializedName("cerCellList")
        private CerCell[] mCerCellList;

        /**
         * @return 单字评测List
         */
        public CerCell[] getCerCellList() {
            return mCerCellList;
        }

        public void setCerCellList(CerCell[] cerCellList) {
            // Keeps the given reference, which may be null.
            mCerCellList = cerCellList;
        }

        @Override
        public String toString() {
            return "CerSection{" +
                    "mCerCellList=" + Arrays.toString(mCerCellList) +
                    '}';
        }

        /**
         * 单字评测Entity类
         */
        public static final class CerCell implements Serializable {
            /**
             * Cells have no constructor or setters, so their private fields are filled only
             * through reflection such as Gson's.
             */
            @SerializedName("cerCellWordStatus")
            private String mCerCellWordStatus;
            /**
             * Per-word score as an int.
             */
            @SerializedName("cerCellResultNum")
            private int mCerCellResultNum;
            @SerializedName("cerCellWord")
            private String mCerCellWord;

            /**
             * @return 结果标示
             */
            public String getCerCellWordStatus() {
                return mCerCellWordStatus;
            }

            /**
             * @return 得分
             */
            public int getCerCellResultNum() {
                return mCerCellResultNum;
            }

            /**
             * @return 文本
             */
            public String getCerCellWord() {
                return mCerCellWord;
            }

            @Override
            public String toString() {
                return "CerCell{" +
                        "mCerCellWordStatus='" + mCerCellWordStatus + '\'' +
                        ", mCerCellResultNum=" + mCerCellResultNum +
                        ", mCerCellWord='" + mCerCellWord + '\'' +
                        '}';
            }
        }
    }

}
