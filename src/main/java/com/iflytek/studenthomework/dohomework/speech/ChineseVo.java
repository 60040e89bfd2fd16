/*
 * Mutable pair of one paragraph of text and the characters read wrongly in it; CnSpeechTextAdapter
 * reads the paragraph through getmParagraph when it renders each row.
 */
package com.iflytek.studenthomework.dohomework.speech;

/**
 * 语文vo类
 */
public class ChineseVo {
    //语文段落
    private String mParagraph;
    //答错的字
    private String errorWords;

    public ChineseVo(String paragraph, String errorWords) {
        mParagraph = paragraph;
        this.errorWords = errorWords;
    }

    public String getmParagraph() {
        return mParagraph;
    }

    public void setmParagraph(String mParagraph) {
        this.mParagraph = mParagraph;
    }

    public String getErrorWords() {
        return errorWords;
    }

    public void setErrorWords(String errorWords) {
        this.errorWords = errorWords;
    }
}
