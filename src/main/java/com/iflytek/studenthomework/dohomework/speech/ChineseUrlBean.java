/*
 * Plain mutable holder that pairs an audio location with its identifier and full title text; the
 * constructor fills all three fields, and each has a matching getter and setter that checks
 * nothing.
 */
package com.iflytek.studenthomework.dohomework.speech;

public class ChineseUrlBean {
    //音频路径
    private String Url;
    //音频唯一标示
    private String audioCode;
    //完整标题信息
    private String chaptername;
    /**
     * The third argument, name, is stored as chaptername.
     */
    public ChineseUrlBean(String url, String audioCode,String name) {
        Url = url;
        this.audioCode = audioCode;
        chaptername=name;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getAudioCode() {
        return audioCode;
    }

    public void setAudioCode(String audioCode) {
        this.audioCode = audioCode;
    }
}
