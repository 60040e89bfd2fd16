/*
 * Carries one Chinese reading-evaluation outcome: where the recording is and how long it runs, the
 * score, the read count, the raw result text, the item position and a parsed Result. Every value
 * is set once in the constructor and only read back through getters. The SerializedName keys fix
 * the JSON names Gson uses, so renaming a Java field does not change the wire format.
 */
package com.iflytek.studenthomework.dohomework.speech;

import com.google.gson.annotations.SerializedName;
import com.iflytek.studenthomework.dohomework.ise.result.Result;

import java.io.Serializable;

public class CnEvaluateResultEvent implements Serializable {
    @SerializedName("audioUrl")
    private String audioUrl;
    @SerializedName("audioTimelength")
    private int audioTimelength;
    @SerializedName("score")
    private int score;
    @SerializedName("readCount")
    private int readCount;
    @SerializedName("evalResult")
    private String evalResult;
    @SerializedName("position")
    private int position;
    /**
     * Serialised under the key "model", not "mResult", so JSON on both sides must use that name.
     */
    @SerializedName("model")
    private Result mResult;

    public CnEvaluateResultEvent(String audioUrl, int audioTimelength, int score, int readCount, String evalResult, int position, Result result) {
        this.audioUrl = audioUrl;
        this.audioTimelength = audioTimelength;
        this.score = score;
        this.readCount = readCount;
        this.evalResult = evalResult;
        this.position = position;
        mResult = result;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTimelength() {
        return audioTimelength;
    }

    public int getScore() {
        return score;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getEvalResult() {
        return evalResult;
    }

    public int getPosition() {
        return position;
    }

    public Result getResult() {
        return mResult;
    }

    /**
     * Includes every field, with mResult rendered through its own toString.
     */
    @Override
    public String toString() {
        return "CnEvaluateResultEvent{" +
                "audioUrl='" + audioUrl + '\'' +
                ", audioTimelength=" + audioTimelength +
                ", score=" + score +
                ", readCount=" + readCount +
                ", evalResult='" + evalResult + '\'' +
                ", position=" + position +
                ", mResult=" + mResult +
                '}';
    }
}
