/*
 * Serializable result of one reading evaluation, keyed by the item position it belongs to. Fields
 * are set only by the constructor and read through getters, and the SerializedName keys give the
 * JSON names Gson uses. Unlike CnEvaluateResultEvent, it holds the score as a float and carries no
 * parsed Result.
 */
package com.iflytek.studenthomework.dohomework.speech;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评测结果实体类
 */
public class EvaluateResultEvent implements Serializable{
    @SerializedName("position")
    private int position;
    //音频文件路径
    @SerializedName("audioUrl")
    private String audioUrl;
    //音频时长
    @SerializedName("audioTimelength")
    private int audioTimelength;
    //评测分数
    @SerializedName("score")
    private float score;
    //阅读遍数
    @SerializedName("readCount")
    private int readCount;
    //评测结果，用于判断评语级别
    @SerializedName("evalResult")
    private String evalResult;

    /**
     * Position comes first here but sixth in CnEvaluateResultEvent, and swapping it with another
     * int argument would still compile.
     */
    public EvaluateResultEvent(int position,String audioUrl, int audioTimelength, float score, int readCount, String evalResult) {
        this.position=position;
        this.audioUrl = audioUrl;
        this.audioTimelength = audioTimelength;
        this.score = score;
        this.readCount = readCount;
        this.evalResult = evalResult;
    }

    public int getPosition() {
        return position;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTimelength() {
        return audioTimelength;
    }

    public float getScore() {
        return score;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getEvalResult() {
        return evalResult;
    }

    /**
     * Prints position last, although it is the first field.
     */
    @Override
    public String toString() {
        return "EvaluateResultEvent{" +
                "audioUrl='" + audioUrl + '\'' +
                ", audioTimelength=" + audioTimelength +
                ", score=" + score +
                ", readCount=" + readCount +
                ", evalResult='" + evalResult + '\'' +
                ", position=" + position +
                '}';
    }
}
