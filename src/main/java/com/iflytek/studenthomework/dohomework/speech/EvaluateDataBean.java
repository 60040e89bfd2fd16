/*
 * Mutable record of one evaluation's saved outputs: the path of the comment file, the path of the
 * MP3 recording and its duration as a long, with getters, setters and a toString that lists all
 * three.
 */
package com.iflytek.studenthomework.dohomework.speech;

/**
 * 测评数据类
 */
public class EvaluateDataBean {
    //测评评语文件路径
    private String evaPath;
    //测评音频文件路径
    private String mp3Path;
    //音频时长
    private long mp3Time;

    public EvaluateDataBean(String evaPath, String mp3Path, long mp3Time) {
        this.evaPath = evaPath;
        this.mp3Path = mp3Path;
        this.mp3Time = mp3Time;
    }

    public String getEvaPath() {
        return evaPath;
    }

    public void setEvaPath(String evaPath) {

        this.evaPath = evaPath;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public long getMp3Time() {
        return mp3Time;
    }

    public void setMp3Time(long mp3Time) {
        this.mp3Time = mp3Time;
    }

    /**
     * Lists the fields in declaration order and quotes both paths.
     */
    @Override
    public String toString() {
        return "EvaluateDataBean{" +
                "evaPath='" + evaPath + '\'' +
                ", mp3Path='" + mp3Path + '\'' +
                ", mp3Time=" + mp3Time +
                '}';
    }
}
