/*
 * Builds the URL of a sentence's mp3 audio file under the upload domain from a book code and a
 * file name.
 */
package com.iflytek.autonomlearning.utils;

import com.iflytek.commonlibrary.director.UrlFactory;

/**
 * 获取句子音频文件地址
 */

public class VedioPathUtil {

    public static String getVedioPath(String bookCode, String vedio) {
        return UrlFactory.getFileUploadDomain() + "book/enaudio/" + bookCode + "/sentence/" + vedio + ".mp3";
    }
}
